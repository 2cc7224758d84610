/*
 * Defines a three-method binder interface that returns identifier strings, together with the stub
 * and proxy that carry those calls between processes. A caller turns an IBinder into this
 * interface with DeviceIdStub.asInterface. That returns the local object when the binder lives in
 * the same process, and otherwise wraps it in DeviceIdProxy. The proxy writes the interface token
 * and any string argument into a parcel and sends it under a numeric code. onTransact checks the
 * token, calls the matching abstract method, then writes the exception status and the string
 * result, in that order.
 */
package com.dalreto.samsung.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {

    /**
     * 获取品牌厂商deviceId
     *
     * @return 品牌厂商deviceId
     * @throws RemoteException
     */
    String getId() throws RemoteException;

    /**
     * 获取第三方应用的标识
     *
     * @param packageName 第三方应用包名
     * @return 对应第三方应用的标识
     * @throws RemoteException
     */
    String getIdByPackage(String packageName) throws RemoteException;

    /**
     * 获取第三方应用的标识
     *
     * @param token 第三方应用token标识
     * @return 对应第三方应用的标识
     * @throws RemoteException
     */
    String getIdByToken(String token) throws RemoteException;

    /**
     * Server side of the binder. Transaction codes 1 to 3 are matched by the proxy below, which
     * sends the same constants.
     */
    abstract class DeviceIdStub extends Binder implements DeviceIdService {
        /**
         * Interface token written by the proxy and checked by enforceInterface. The constructor,
         * asInterface, onTransact and the proxy each spell out the same literal instead of using
         * this field, so a change must be made at every copy.
         */
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        /**
         * Codes 1 to 3 start at IBinder.FIRST_CALL_TRANSACTION, which is 1, so they stay clear of
         * reserved codes such as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_getId = 1;
        static final int TRANSACTION_getIdByPackage = 2;
        static final int TRANSACTION_getIdByToken = 3;

        public DeviceIdStub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // return it for callers in the same process.
            attachInterface(this, "com.samsung.android.deviceidservice.IDeviceIdService");
        }

        /**
         * Returns null for a null binder. If queryLocalInterface yields a DeviceIdService, that
         * same object is returned; otherwise a new proxy is built on every call.
         */
        public static DeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (iin != null && (iin instanceof DeviceIdService)) {
                return (DeviceIdService) iin;
            }
            return new DeviceIdProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION is answered with the descriptor alone. Codes 1 to 3 call the
         * implementation and write writeNoException before the result string, the order that
         * readException and readString expect on the proxy side. Any other code goes to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.samsung.android.deviceidservice.IDeviceIdService");
                    return true;
                case TRANSACTION_getId:
                    // enforceInterface throws SecurityException when the caller's token differs,
                    // so a mismatched descriptor fails before getId runs.
                    data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    String _result = getId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getIdByPackage:
                    data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    // _result was declared in the getId case and is reused here, since all switch
                    // cases share one scope.
                    _result = getIdByPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getIdByToken:
                    data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    _result = getIdByToken(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);

            }
        }

        private static class DeviceIdProxy implements DeviceIdService {
            /**
             * The service's binder; asBinder hands back this object rather than the proxy itself.
             */
            private IBinder remote;

            DeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.deviceidservice.IDeviceIdService";
            }

            /**
             * All three proxy methods follow the same steps: obtain pooled parcels, write the
             * token and any argument, transact, let readException rethrow a remote failure, then
             * read the string. The finally block returns both parcels to the pool even when
             * transact throws.
             */
            public String getId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Flags 0 makes this a blocking two-way call, so the caller waits for the
                    // service's reply.
                    this.remote.transact(TRANSACTION_getId, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getIdByPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    _data.writeString(packageName);
                    this.remote.transact(TRANSACTION_getIdByPackage, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getIdByToken(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    _data.writeString(token);
                    this.remote.transact(TRANSACTION_getIdByToken, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
