/*
 * Checks how the SDK feeds its analytics channels, by reading the static call lists recorded on
 * the channel library classes. The @Before method newProcess resets every piece of static state
 * the channels keep: the initialized and usable flags, the HttpUtil settings named in KEYS, the
 * application callbacks, the IdentifierClient singleton, and the recorded calls. This lets each
 * test see a first initialisation. The tests then cover the reports made through a full
 * login-and-pay flow, role events, lifecycle events, both sources of the oaid, how action types
 * map to reports, single initialisation, and how manifest meta-data fills settings. metaData edits
 * the live package Bundle that initialisation reads.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.gism.a.d;
import com.peltalia.identifier.IdentifierClient;
import com.qq.gdt.action.GDTAction;
import com.zenvono.analyze.DataFocus;
import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.GamePayActivity;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.stats.BaseStats;
import com.zenvono.pay.stats.DataEyeStats;
import com.zenvono.pay.stats.DataFocusStats;
import com.zenvono.pay.stats.DataStatsUtil;
import com.zenvono.pay.stats.GDTActionStats;
import com.zenvono.pay.stats.HuiChuanStats;
import com.zenvono.pay.stats.KSStats;
import com.zenvono.pay.stats.RangersAppLogStats;
import com.zenvono.pay.utils.HttpUtil;
import com.samsung.android.deviceidservice.DeviceIdService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatsTest extends SdkTestBase {
    /**
     * Each entry must name a public static String field of HttpUtil, because getField is used with
     * exactly these names and a missing one would fail setup.
     */
    private static final String[] KEYS = {"dataEyeAppId", "trackingIO_APPKEY", "APP_LOG_APPID", "APP_LOG_APPNAME",
            "Tencent_UserActionSetID", "Tencent_AppSecretKey", "KuaiShou_AppId", "KuaiShou_AppName",
            "HuiChuan_AppId", "HuiChuan_AppName", "oaid"};

    /** The channels start uninitialised with no settings, as in a new process (they init once per process). */
    @Before
    public void newProcess() throws Exception {
        // The initialized flag is private to BaseStats, so it is reset by reflection on each of
        // the six channel instances.
        Field initialized = BaseStats.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        for (BaseStats c : new BaseStats[]{HuiChuanStats.INSTANCE, RangersAppLogStats.INSTANCE, GDTActionStats.INSTANCE,
                DataEyeStats.INSTANCE, DataFocusStats.INSTANCE, KSStats.INSTANCE}) {
            initialized.set(c, false);
            c.setCanBeUsed(false);
        }
        // Settings are reset to "", which the meta-data test treats as not yet set.
        for (String k : KEYS) HttpUtil.class.getField(k).set(null, "");
        OtherApplication.callbacks = new ArrayList<>();
        // Clearing the static client means no IdentifierClient built by an earlier test survives
        // into this one.
        Field client = IdentifierClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        // All recorded call lists are emptied, so the index positions checked below count from
        // this test only.
        for (List<?> l : Arrays.asList(d.calls, DCTrackingAgent.calls, DCTrackingPoint.calls, GDTAction.calls, DataFocus.payments)) l.clear();
        // A login sets this field, so it is cleared along with the lists.
        DataFocus.ucid = null;
    }

    /**
     * This is the package's live meta-data Bundle, so a put or remove here changes what initStats
     * reads next.
     */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * call wraps its arguments in a List that compares equal to a recorded call. For example,
     * call("login", "u2") equals ["login", "u2"].
     */
    private static List<Object> call(Object... parts) {
        return Arrays.asList(parts);
    }

    @Test
    public void configuredChannelsReportInitLoginAndPaymentFromTheGame() {
        GameActivity game = loggedInGame();
        String ucid = ZenvoNoPaySDK.getInstance().getUserInfo().ucid;
        // containsAll is used here so that neither the order nor any other entries are pinned.
        assertTrue(d.calls.containsAll(Arrays.asList("init:example-uc-app:example-game:1", "launch")));
        assertEquals(call("initWithAppIdAndChannelId", "example-dataeye-app", "DEA_1"), DCTrackingAgent.calls.get(0));
        assertEquals(call("init", "example-action-set", "example-secret-key"), GDTAction.calls.get(0));
        assertEquals(Arrays.asList(call("login", ucid)), DCTrackingPoint.calls);
        assertEquals(Arrays.asList("1234", "1", ucid), Arrays.asList(DataFocus.appId, DataFocus.channel, DataFocus.ucid));

        // A package is registered under this name before paying, and the payment is then expected
        // to be reported as AliPay.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        shadowOf(game.getPackageManager()).installPackage(alipay);
        click(game, "Pay");
        // Pay is clicked without waiting for a callback, so the test waits until the pay screen
        // has actually been started.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        GamePayActivity pay = opened(game, GamePayActivity.class);
        PayTask.setNextResult("9000");
        view(pay, "btn_affirm").performClick();
        waitFor(() -> game.log.get(game.log.size() - 1).startsWith("onPaySuccess"));
        List<Object> paid = DCTrackingPoint.calls.get(1);
        // Entries 0, 1, 3, 4 and 5 of the recorded payment are compared, and entry 2 is left out.
        // The amount appears as the double 6.0 here, as "6.0" in the event string, and as "6.00"
        // in the DataFocus payment.
        assertEquals(call("paymentSuccess", ucid, 6.0, "CNY", "AliPay"), Arrays.asList(paid.get(0), paid.get(1), paid.get(3), paid.get(4), paid.get(5)));
        assertEquals("event:pay:true:null:6.0", d.calls.get(d.calls.size() - 1));
        assertEquals(Arrays.asList("6.00", "AliPay", "CNY"), Arrays.asList(DataFocus.payments.get(0)).subList(0, 3));
    }

    @Test
    public void roleReportsCreateARoleOnceAndLevelsReportLevelUps() {
        GameActivity game = loggedInGame();
        // Set role, Level up, then Set role again give exactly three DCTrackingPoint calls: login,
        // create_role and role_level_up. The second Set role adds nothing, and the level-up call's
        // map holds ROLE_LEVEL "2".
        click(game, "Set role");
        click(game, "Level up");
        click(game, "Set role");
        assertEquals(Arrays.asList("create_role", "role_level_up"),
                Arrays.asList(DCTrackingPoint.calls.get(1).get(1), DCTrackingPoint.calls.get(2).get(1)));
        assertEquals(3, DCTrackingPoint.calls.size());
        assertEquals("2", ((java.util.Map<?, ?>) DCTrackingPoint.calls.get(2).get(2)).get(DataStatsUtil.ROLE_LEVEL));
    }

    @Test
    public void theGamesLifecycleReachesTheChannels() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        press(controller.get(), "Init");
        // Init is entry 0 of DCTrackingAgent.calls, so pause and resume are entries 1 and 2.
        // Destroy makes "exit" the last recorded call.
        controller.pause().resume().destroy();
        assertEquals(Arrays.asList(call("pause"), call("resume")), DCTrackingAgent.calls.subList(1, 3));
        assertEquals("exit", d.calls.get(d.calls.size() - 1));
    }

    @Test
    public void theOaidComesFromTheIdProviderAndFollowsItsChanges() {
        GameActivity game = startGame();
        press(game, "Init");
        Cursor c = game.getContentResolver().query(IdentifierClient.identifierUri(IdentifierClient.TYPE_OAID, null), null, null, null, null);
        c.moveToFirst();
        // The oaid held in HttpUtil matches the value the provider returns for the query.
        assertEquals(c.getString(0), HttpUtil.oaid);
        ContentValues reset = new ContentValues();
        reset.put("value", "oaid-after-reset");
        game.getContentResolver().update(IdentifierClient.identifierUri(IdentifierClient.TYPE_OAID, null), reset, null, null);
        // A second Init picks up the changed value, so the oaid is read again at each Init rather
        // than kept from the first one.
        press(game, "Init");
        assertEquals("oaid-after-reset", HttpUtil.oaid);
    }

    @Test
    public void withoutTheIdProviderTheOaidComesFromTheSamsungService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the provider removed, the id has to come from the bound service. bindService is
        // answered with this service's binder.
        shadowOf(app.getPackageManager()).removeProvider(new ComponentName(app, "com.peltalia.vms.IdProvider"));
        DeviceIdService service = Robolectric.setupService(DeviceIdService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceIdService.class), service.onBind(null));
        press(startGame(), "Init");
        // The id arrives through the service binding after Init returns, so the test waits for it
        // to be non-empty.
        waitFor(() -> !HttpUtil.oaid.isEmpty());
        assertEquals(com.dalreto.samsung.aidl.DeviceIdService.DeviceIdStub.asInterface(service.onBind(null)).getId(), HttpUtil.oaid);
    }

    @Test
    public void loginOrRegisterFollowsTheActionType() {
        DataStatsUtil.initStats(RuntimeEnvironment.getApplication());
        // Action types 0 and 1 both report createAccount, type 2 reports login, and type 3 reports
        // nothing, which gives three calls.
        for (int type = 0; type <= 3; type++) {
            UserInfo user = new UserInfo();
            user.ucid = "u" + type;
            user.actionType = type;
            DataStatsUtil.statisticsLoginOrRegister(user);
        }
        assertEquals(Arrays.asList(call("createAccount", "u0"), call("createAccount", "u1"), call("login", "u2")), DCTrackingPoint.calls);
    }

    @Test
    public void channelsInitOnceAndOneWithoutItsKeysStaysOffAndIgnoresEveryCall() {
        metaData().remove("HUICHUAN_APPID");
        Application app = RuntimeEnvironment.getApplication();
        DataStatsUtil.initStats(app);
        // A second initStats adds no DCTrackingAgent call, so initialisation happens once.
        DataStatsUtil.initStats(app);
        assertEquals(1, DCTrackingAgent.calls.size());
        // Without HUICHUAN_APPID this channel is never marked usable.
        assertFalse(HuiChuanStats.INSTANCE.getCanBeUsed());
        UserInfo user = new UserInfo();
        user.actionType = 1;
        DataStatsUtil.statisticsLoginOrRegister(user);
        // Login, pay and destroy are all sent through DataStatsUtil, yet d.calls stays empty while
        // DCTrackingPoint records createAccount and then paymentSuccess.
        DataStatsUtil.statisticsNormalPay("o1", 6, "h5");
        DataStatsUtil.onDestroy(app);
        assertTrue(d.calls.isEmpty());
        assertEquals(Arrays.asList("createAccount", "paymentSuccess"),
                Arrays.asList(DCTrackingPoint.calls.get(0).get(0), DCTrackingPoint.calls.get(1).get(0)));
    }

    @Test
    public void metaDataFillsOnlyEmptySettingsAndReadsNumbersAsText() {
        // An int in the meta-data is read as its text, so 123 becomes "123".
        metaData().putInt("KUAISHOU_APPID", 123);
        metaData().remove("HUICHUAN_APPNAME");
        // A value the game has already set is kept, and only empty settings are filled from
        // meta-data. A removed key leaves its setting at "".
        HttpUtil.dataEyeAppId = "set-by-game";
        DataStatsUtil.initStats(RuntimeEnvironment.getApplication());
        assertEquals("123", HttpUtil.KuaiShou_AppId);
        assertEquals("set-by-game", HttpUtil.dataEyeAppId);
        assertEquals("", HttpUtil.HuiChuan_AppName);
        assertEquals("example-uc-app", HttpUtil.HuiChuan_AppId);
    }
}
