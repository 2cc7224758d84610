/*
 * readOaid first tries the synchronous identifier helper and returns there if it is supported.
 * Otherwise it binds the Samsung service and reads the id asynchronously when the service
 * connects, so HttpUtil.oaid may still be unset when readOaid returns. setOaid keeps any earlier
 * value when the new one is empty.
 */
package com.zenvono.pay.stats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalreto.samsung.aidl.DeviceIdService;
import com.peltalia.identifier.IdentifierHelper;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.utils.HttpUtil;

/**
 * Reads the device OAID into HttpUtil.oaid, which the channels read: from the id provider when the
 * device has one, else from the Samsung id service (bound; the value arrives when it connects).
 */
public class OaidUtil
{
	private static final String TAG = "OaidUtil";
	private static final String SAMSUNG_PACKAGE = "com.samsung.android.deviceidservice";
	private static final String SAMSUNG_SERVICE = "com.samsung.android.deviceidservice.DeviceIdService";

	public static void readOaid(final Context context)
	{
		try
		{
			if (IdentifierHelper.isIdentifierSupported(context))
			{
				setOaid(IdentifierHelper.getIdentifier(context));
				return;
			}
			final Context app = context.getApplicationContext();
			// The explicit component name targets the Samsung service directly. If bindService
			// cannot reach it, no connection callback fires and oaid stays as it was.
			Intent intent = new Intent().setClassName(SAMSUNG_PACKAGE, SAMSUNG_SERVICE);
			app.bindService(intent, new ServiceConnection()
			{
				@Override
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					try
					{
						DeviceIdService idService = DeviceIdService.DeviceIdStub.asInterface(service);
						if (idService != null)
						{
							setOaid(idService.getId());
						}
					}
					catch (Exception e)
					{
						LogUtil.e(TAG, "读取 oaid 异常:" + e);
					}
					// Unbinds right after one read, whether the read succeeded or threw, so the
					// connection is not kept open.
					app.unbindService(this);
				}

				@Override
				public void onServiceDisconnected(ComponentName name)
				{
				}
			}, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, "读取 oaid 异常:" + e);
		}
	}

	private static void setOaid(String oaid)
	{
		LogUtil.e(TAG, "oaid:" + oaid);
		if (!TextUtils.isEmpty(oaid))
		{
			HttpUtil.oaid = oaid;
		}
	}
}
