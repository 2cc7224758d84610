// Stand-in for the Samsung device id service that the SDK binds to for the OAID (see
// com.dalreto.samsung.aidl.DeviceIdService, whose stub it serves). The ids are generated: a random
// UUID per service instance, and per package or token a UUID derived from it and that name.
package com.samsung.android.deviceidservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class DeviceIdService extends Service {
    private final String id = UUID.randomUUID().toString();

    private final com.dalreto.samsung.aidl.DeviceIdService.DeviceIdStub binder =
            new com.dalreto.samsung.aidl.DeviceIdService.DeviceIdStub() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getIdByPackage(String packageName) {
                    return UUID.nameUUIDFromBytes((id + "/" + packageName).getBytes()).toString();
                }

                @Override
                public String getIdByToken(String token) {
                    return UUID.nameUUIDFromBytes((id + "#" + token).getBytes()).toString();
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
