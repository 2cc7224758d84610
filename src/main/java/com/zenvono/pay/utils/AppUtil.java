/*
 * Static Android helpers for formatting epoch times, checking strings against regular expressions,
 * masking personal data, querying device and network state, styling text spans, sizing dialogs,
 * reading package and asset contents, and Base64-encoding images. Most validators build a pattern
 * and hand it to check, which is the single place that rejects empty input and swallows pattern
 * errors. The only state kept between calls is the private "notice" SharedPreferences file:
 * showActivity reads its "notice_id" entry and writes it back through putActivity. Resource text
 * comes from ZenvoNoPaySDK.getString, and the hideIP fallback also goes through
 * ZenvoNoPaySDK.getApplication.
 */
package com.zenvono.pay.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import androidx.core.content.FileProvider;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.utils.encoder.Base64Encoder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Holds no instance state; every member is static, and each call builds its own formatter, pattern
 * or stream, so calls do not affect one another apart from the shared preference entry.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";


    /**
     * <li>方法名：getSDCardPath
     * <li>@return SD卡路径，未挂载时返回空串
     * <li>返回类型：String
     * <li>说明：
     */
    public static String getSDCardPath() {
        // Starts empty so callers get "" when the external storage state is anything other than
        // mounted, including read-only.
        String path = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().toString();
        }
        return path;
    }

    /**
     * <li>方法名：getCurrentTime
     * <li>@return 获得当前时间
     * <li>返回类型：String
     * <li>说明：年-月-日 时:分：秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }


    /**
     * 时间戳换成时间 日期形式
     *
     * @param time 时间戳
     */
    public static String getCurrentTime(long time) {
        // The argument is in seconds, so it is scaled to milliseconds; for example 86400 becomes
        // 86400000 ms, one day after the epoch, and is printed in the device's default time zone.
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }


    /**
     * 时间戳换成时间 精确形式
     *
     * @param time
     */
    public static String getFormatTime(long time) {
        // Unlike getCurrentTime(long), this one takes milliseconds and does not scale the
        // argument.
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 时间戳换成时间
     *
     * @param time
     */
    public static String timeFormat(String time) {
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text; nothing
        // here catches it.
        long timeStamp = Long.parseLong(time);   //这就是距离1970年1月1日0点0分0秒的秒数
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }


    /**
     * 时间戳换成时间
     *
     * @param time
     */
    public static String timeFormat3(String time) {
        String format = "";

        // Empty or null input returns "" instead of reaching parseLong, but non-numeric text still
        // throws.
        if (!TextUtils.isEmpty(time)) {
            long timeStamp = Long.parseLong(time);   //这就是距离1970年1月1日0点0分0秒的秒数
            Date date = new Date(timeStamp * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format = sdf.format(date);
        }

        return format;
    }


    /**
     * 时间戳换成时间
     *
     * @param time
     */
    public static String timeFormat2(long time) {
        String format = "";
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        // The two parts are joined with no separator, so a moment at 09:30 on day 15 of month 03
        // yields "03-1509:30".
        format = sdf1.format(date) + sdf2.format(date);
        return format;
    }

    /**
     * <li>方法名：getRecorderTime
     * <li>@return
     * <li>返回类型：String
     * <li>说明：时间戳
     */
    public static String getRecorderTime() {
        long timeMillis = System.currentTimeMillis();
        // Produces a sortable name fragment with no separators besides the underscore, such as
        // 20xxMMdd_HHmmss.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(timeMillis));
    }

    /**
     * <li>方法名：createOrderId
     * <li>@param account 账号ID
     * <li>@return
     * <li>返回类型：String
     * <li>说明：生成订单号
     */
    public static String createOrderId(String account) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        String dateStr = simpleDateFormat.format(date);
        // The prefix has second resolution, so two calls in the same second with the same account
        // return the same id.
        return dateStr + account;
    }

    /**
     * 截图
     *
     * @param act
     */
    @SuppressWarnings("deprecation")
    public static void GetandSaveCurrentImage(Activity act) {
        // 1.构建Bitmap
        Display display = act.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 2.获取屏幕
        View decorview = act.getWindow().getDecorView();
        // Enables the drawing cache so getDrawingCache returns a bitmap of what the decor view
        // currently shows.
        decorview.setDrawingCacheEnabled(true);
        Bitmap Bmp = decorview.getDrawingCache();
        String SavePath = getSDCardPath() + "/Demo/ScreenImages";
        try {
            File path = new File(SavePath);
            // Uses a fixed file name, so each capture overwrites the previous one in the same
            // folder.
            String filepath = SavePath + "/Screen_1.png";
            File file = new File(filepath);
            // Creates the folder chain first; FileOutputStream cannot create missing parent
            // directories.
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            if (null != fos) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                Toast.makeText(act,
                        "\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0471\ufffd\ufffd\ufffd\ufffd\ufffdSDCard/ScreenImages/\u013f\u00bc\ufffd\ufffd",
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any failure, such as storage not being mounted (the path then starts with "/Demo"),
            // is only printed and no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * 是否是邮件地址
     *
     * @param email
     * @return
     */
    public static boolean checkEmail(String email) {
        String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return check(email, regex);
    }

    public static boolean checkHanzi(String s) {
        // Covers the CJK Unified Ideographs block up to U+9FCC; because check uses matches(),
        // every character must be in the range, so "中a" fails.
        String regex = "[\\u4e00-\\u9fcc]+";
        return check(s, regex);
    }

    /**
     * 验证是否是纯数字
     *
     * @param name
     * @return
     */
    public static boolean checkAllNum(String name) {
        // The pattern alone accepts an empty string, but check returns false for empty input
        // first, so at least one digit is required.
        String regex = "^[0-9]*$";
        return check(name, regex);
    }

    /**
     * 是否是手机号码
     *
     * @param phoneNumber
     * @return
     */
    public static boolean checkPhoneNumber(String phoneNumber) {
        // Accepts exactly eleven digits starting with 1, such as "12345678901"; a twelfth digit or
        // a leading "+" makes it fail.
        String regex = "[1]\\d{10}";
        return check(phoneNumber, regex);
    }

    /**
     * 检查验证码是否正确
     *
     * @param authCode
     * @return
     */
    public static boolean checkAuthCode(String authCode) {
        // Exactly six ASCII digits; "012345" passes and "12345" fails.
        String regex = "^\\d{6}$";
        return check(authCode, regex);
    }

    /**
     * 是否是手机号码或邮箱地址
     *
     * @param phoneNumberOrEmail
     * @return
     */
    public static boolean checkPhoneNumberOrEmail(String phoneNumberOrEmail) {
        // Short-circuits, so the email pattern is only tried when the phone pattern fails.
        return checkPhoneNumber(phoneNumberOrEmail) || checkEmail(phoneNumberOrEmail);
    }

    /**
     * 验证
     *
     * @param input
     * @param regex
     * @return
     */
    public static boolean check(String input, String regex) {
        // Defaults to false, which is returned for null or empty input and for a regex that fails
        // to compile, since the exception is swallowed.
        boolean b = false;
        try {
            if (!TextUtils.isEmpty(input)) {
                // Compiles the pattern on every call; matches() anchors at both ends even without
                // ^ and $ in the regex.
                b = Pattern.compile(regex).matcher(input).matches();
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * 验证身份证号码 简单验证
     *
     * @param idCode
     * @return
     */
    public static boolean checkIdCode(String idCode) {
        // Groups: six digits not starting with 0, a four-digit year not starting with 0, month 0
        // plus a digit or 10–12, day starting 0–2 or 30–31, three digits, then a digit or an
        // uppercase X only.
        String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
        boolean b = false;
        // The length check runs before the regex; a null argument throws NullPointerException here
        // instead of returning false.
        if (idCode.length() == 18) {
            b = check(idCode, regex);
        }
        return b;
    }

    /**
     * 验证是否成年 身份证只验证当前日期满18岁的用户
     *
     * @param IDCard
     * @return
     */
    public static boolean checkIdNonage(String IDCard) {
        boolean b = false;
        try {
            // Characters 6–9 are read as the birth year and 10–13 as MMDD; only ParseException is
            // caught, so a string shorter than 14 characters or a non-numeric year throws.
            String strBirthday = IDCard.substring(6, 10);
            int year = Integer.parseInt(strBirthday);
            LogUtil.e(TAG, "出身年" + year);
            Date now = new Date();
            int aa = year + 18;
            String data = String.valueOf(aa);
            // Builds the date of the 18th birthday: birth year Y with MMDD becomes (Y+18)MMDD,
            // parsed as midnight local time; the lenient default parser rolls an out-of-range
            // month or day over instead of failing.
            Date birthday = new SimpleDateFormat("yyyyMMdd").parse(data + IDCard.substring(10, 14));
            LogUtil.e(TAG, "该用户成年的日期：" + birthday.toString());
            // after() is strict, so the result turns true only once the current time passes
            // midnight of that birthday.
            b = now.after(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 检测网络的可用性
     *
     * @param context
     * @return
     */
    public static final boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // 获得网络连接信息
            NetworkInfo[] networkinfo = manager.getAllNetworkInfo();
            if (networkinfo != null) {
                for (int i = 0; i < networkinfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        LogUtil.i(TAG, "有可用网络");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * <li>方法名：deleteFile
     * <li>@param file 要删除的文件
     * <li>返回类型：boolean
     * <li>说明：删除文件
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                // The result of delete() is ignored, so the method returns true even when deletion
                // fails or the file never existed.
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // Children are removed first because File.delete cannot remove a directory that
                // still has entries.
                for (File f : files) {
                    deleteFile(f);
                }
                file.delete();
            }
        }
        return true;
    }

    /*
     * <li>方法名：copy <li>@param content: 要复制的内容 <li>@param context 上下文 <li>返回类型：void <li>说明：
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copy(String content, Context context) {
        // Uses the ClipData API on Honeycomb and later and the older text ClipboardManager
        // otherwise; both are obtained from the same service name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                // "label" is the user-visible clip description; failures while setting the clip
                // are silently ignored.
                ClipData clip = ClipData.newPlainText("label", content);
                cmb.setPrimaryClip(clip);
            } catch (Exception e) {

            }

        } else {
            android.text.ClipboardManager boar = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            boar.setText(content);
        }
    }

    /**
     * 将部分文字变成颜色
     *
     * @param text  文字
     * @param color 颜色
     * @param start 开始位置
     * @param end   结束位置
     * @return
     */
    public static SpannableStringBuilder textChangerColor(String text, int color, int start, int end) {
        SpannableStringBuilder builder;
        try {
            // Any exception, such as start or end outside the text or start greater than end,
            // yields an empty builder instead of throwing.
            builder = new SpannableStringBuilder(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the span uncoloured.
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            builder = SpannableStringBuilder.valueOf("");
        }


        return builder;
    }


    /**
     * Fills the single placeholder in format with text and colours where text ends up; empty or
     * null format or text gives an empty builder.
     */
    public static SpannableStringBuilder textFormatChangeColor(String format, String text, int color) {
        SpannableStringBuilder builder;
        // 资源不能为空
        if (TextUtils.isEmpty(format) || TextUtils.isEmpty(text)) {
            Log.e("sdk", "字符串资源不正确！！！");
            builder = SpannableStringBuilder.valueOf("");
        } else {
            // 获取string转化后的字符串
            String s = String.format(format, text);
            // 获取需要改变颜色的位置
            int start = s.indexOf(text);
            // With format "Pay %s now" and text "10", s is "Pay 10 now", start is 4 and end is 6;
            // indexOf takes the first occurrence, so if the format's own words contain text
            // earlier, that earlier copy is coloured, and if format has no placeholder start is -1
            // and textChangerColor returns an empty builder.
            int end = start + text.length();
            // 调用变色方法
            builder = textChangerColor(s, color, start, end);
        }
        return builder;

    }

    /**
     * 改变文字大小
     */

    public static SpannableStringBuilder textChangerSize(String word, int resize, int start, int end) {
        // Unlike textChangerColor there is no try block, so bad indices or null text throw to the
        // caller.
        SpannableStringBuilder builder = new SpannableStringBuilder(word);
        //字体
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(resize);
        //设置字体大小
        builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    /**
     * MIME type that package installers register for, paired with the APK Uri in installApk.
     */
    public static final String INSTALL_APK_DATA = "application/vnd.android.package-archive";

    /**
     * 安装Apk
     *
     * @param context 上下文
     * @param apkFile apk文件
     */
    public static boolean installApk(Context context, File apkFile) {
        try {
            // A missing path or a directory shows the "af_app_not_find" message and returns false
            // without starting anything.
            if (!apkFile.exists() || !apkFile.isFile()) {
                Toast.makeText(context, ZenvoNoPaySDK.getString("af_app_not_find"),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                intent.setDataAndType(Uri.fromFile(apkFile), INSTALL_APK_DATA);
            } else {
                // The authority is the package name plus ".fileProvider" and has to match a
                // provider declared in the manifest, or getUriForFile throws and the method
                // returns false.
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
                context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The read grant on the intent is what lets the installer open the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, INSTALL_APK_DATA);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开网页
     *
     * @param url
     */
    public static final void openBrowser(Context ctx, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // A malformed or schemeless URL usually fails at startActivity with no matching
            // activity, which lands in the catch and shows the browser-not-found message.
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, ZenvoNoPaySDK.getString("af_app_not_find_browser"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回当前应用的版本信息
     *
     * @return
     */
    public static String getVersionName(Context context) {
        // Returns "" when the package lookup fails, and whatever versionName holds otherwise,
        // which can be null if the manifest sets none.
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 方法：获取apk打包时写入comment里的值
     *
     * @param activity
     * @return
     */
    public static String readComment(Activity activity) {
        String comment = "";
        try {
            // Opens the installed APK itself; its zip end-of-central-directory record ends with a
            // two-byte little-endian comment length followed by the comment.
            RandomAccessFile randomAccessFile = new RandomAccessFile(
                    activity.getPackageCodePath(), "r");
            long fileLength = randomAccessFile.length();
            int maxSize = 1024;
            // Files smaller than the 1024-byte window return "", and comments longer than 1021
            // bytes cannot be found inside the window.
            if (fileLength < maxSize) {
                return comment;
            }

            randomAccessFile.seek(fileLength - maxSize);
            byte[] buffer = new byte[maxSize];
            randomAccessFile.read(buffer, 0, buffer.length);
            randomAccessFile.close();

            // Walks backwards, treating the byte at length-i as the high byte and the one before
            // it as the low byte of a candidate length; a comment of length L puts its length
            // field right before its last L bytes, which happens exactly when i equals L+1.
            for (int i = 1; i < buffer.length - 1; i++) {
                int cmtLength = ((buffer[buffer.length - i] & 255) * 256) + (buffer[buffer.length - i - 1] & 255);
                if (i == cmtLength + 1) {
                    // Example: a 5-byte comment gives i = 6, a length field at buffer indexes
                    // 1017–1018 and a comment at 1019–1023; an empty comment matches at i = 1 and
                    // returns "". Bytes are decoded with the platform default charset.
                    comment = new String(buffer, buffer.length - i + 1, cmtLength);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comment;
    }


    /**
     * <li>方法名：isSDcardExist
     * <li>@return
     * <li>返回类型：boolean
     * <li>说明：SD卡是否存在
     */
    public static boolean isSDcardExist() {
        // Same test as getSDCardPath, returned as a boolean instead of a path.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 把一个drawable变成bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size, such as plain colour drawables, report -1, which
        // createBitmap rejects with IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable draws into its previous or empty
        // bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 隐藏手机号码
     *
     * @param phoneNum
     * @return
     */
    public static String hideTelPhone(String phoneNum) {
        // Keeps characters 0–2 and from index 7 on, so "12345678901" becomes "123****8901"; inputs
        // shorter than 7 characters throw StringIndexOutOfBoundsException.
        return phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
    }


    /**
     * 设置客服电话
     *
     * @return
     */
    public static String setServicePhone(String phoneNum) {
        // The number is placed between two localized strings with no separators added.
        return ZenvoNoPaySDK.getString("af_msg_pay") + phoneNum + ZenvoNoPaySDK.getString("af_msg_work_time");
    }


    /**
     * 判断用户是否安装好SIM卡
     *
     * @param context
     */
    public static boolean isMobileConnected(Context context) {
        boolean state = false;
        if (null != context) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simcardState = manager.getSimState();
            LogUtil.e("apputil", "state:" + manager.getSimState());
            // Only SIM_STATE_READY counts; absent, locked and unknown states all return false, as
            // does a null context.
            if (simcardState == TelephonyManager.SIM_STATE_READY) {
                state = true;
            } else {
                state = false;
            }
        } else {
            state = false;
        }

        return state;
    }


    public static boolean isActivityOnForeground(Context context, String activityName) {
        LogUtil.e(TAG, "in isAppOnForeground() activityName is " + activityName);
        android.app.ActivityManager activityManager = (android.app.ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single top task; since Lollipop getRunningTasks reports only the
        // caller's own tasks, so another app being in front is not seen.
        List<android.app.ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        if (list.size() > 0) {
            // application is in foreground
            String appClassName = list.get(0).topActivity.getClassName();
            LogUtil.e(TAG, "topActivity is " + appClassName);
            // Compared with the full class name, so activityName must be fully qualified.
            if (activityName.equals(appClassName)) {
                return true;
            }
        }
        return false;
    }

    public static void dialogWindow(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp2 = window.getAttributes();
        // Fixed width of 310 dp converted to pixels; height keeps whatever the dialog window
        // already has.
        lp2.width = DensityUtil.dp2px(context, 310);
        window.setAttributes(lp2);
    }

    /**
     * 设置dialog的宽度
     *
     * @param context
     * @param dialog
     * @param width   宽
     */
    public static void dialogWindow(Context context, Dialog dialog, int width) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp2 = window.getAttributes();
        lp2.width = DensityUtil.dp2px(context, width);
        window.setAttributes(lp2);
    }


    /**
     * 设置dialog的宽和高
     *
     * @param context
     * @param dialog
     * @param width
     * @param height
     */

    public static void dialogWindow(Context context, Dialog dialog, int width, int height) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp2 = window.getAttributes();

        //横竖屏设置
        if (((Activity) context).getParent() != null && ((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setGravity(Gravity.LEFT | Gravity.CENTER);
            // lp.x is read as an offset from the left edge only because gravity was just set to
            // LEFT.
            lp2.x = DensityUtil.dp2px(context, 20);

        }

        lp2.width = DensityUtil.dp2px(context, width);
        lp2.height = DensityUtil.dp2px(context, height);
        window.setAttributes(lp2);


    }


    /**
     * 检测是否弹出来，后台提示
     *
     * @param context
     * @param acty_id
     */
    public static boolean showActivity(Context context, String acty_id) {

        boolean b = false;
        // Reads the last stored notice record; stored and incoming records both use the comma form
        // "id,type,remainingCount".
        SharedPreferences preferences = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
        String notice_id = preferences.getString("notice_id", "");

        String actyId = "";
        String type = "";
        String counts = "0";

        LogUtil.e(TAG, "get:notice_id:" + notice_id);
        String[] split = acty_id.split(",");
        // A value without exactly three parts leaves id and type empty and the count at "0".
        if (split.length == 3) {
            actyId = split[0];
            type = split[1];
            counts = split[2];
        }

        if (TextUtils.isEmpty(notice_id)) {
            // Integer.valueOf throws NumberFormatException if the count part is not a number.
            int count = Integer.valueOf(counts);
            count--;
            String lastNotice = actyId + "," + type + "," + count;
            LogUtil.e(TAG, "put:notice_id:" + lastNotice);
            putActivity(context, lastNotice);
            b = true;
        } else {
            String[] split1 = notice_id.split(",");

            String lastId = "";
            String lastType = "";
            String lastCounts = "0";


            if (split1.length == 3) {
                lastId = split1[0];
                lastType = split1[1];
                lastCounts = split1[2];
            }

            // Same id and type: the notice is shown only while the stored count is not "0", and
            // each showing stores one less; for an incoming "7,1,2" the calls return true, true,
            // then false once "7,1,0" is stored.
            if (lastId.equals(actyId) && type.equals(lastType)) {

                //显示过一次
                if (lastId.equals(actyId) && type.equals(lastType) && !"0".equals(lastCounts)) {

                    int count = Integer.valueOf(lastCounts);
                    //次数减一
                    count--;
                    String lastNotice = actyId + "," + type + "," + count;
                    LogUtil.e(TAG, "put2:notice_id:" + lastNotice);
                    putActivity(context, lastNotice);
                    b = true;
                }
            } else {

                // A different id or type replaces the stored record and starts again from the
                // incoming count minus one; a starting count of 0 stores -1, which never equals
                // "0", so that notice keeps showing and counting down.
                int count = Integer.valueOf(counts);
                count--;
                String lastNotice = actyId + "," + type + "," + count;
                LogUtil.e(TAG, "put1:notice_id:" + lastNotice);
                putActivity(context, lastNotice);
                b = true;
            }

        }
        return b;
    }

    public static void putActivity(Context context, String id) {
        SharedPreferences preferences = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
        // commit writes synchronously, so the next showActivity call already sees the new value.
        preferences.edit().putString("notice_id", id).commit();
    }

    /**
     * 获取当前地点信息
     *
     * @param context
     * @return
     */
    public static String getLocation(Context context) {
        try {
            Location location = null;
            double[] results = new double[2];
            LocationManager lm = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            try {
                // GPS is preferred; the network provider is read only when GPS is disabled, not
                // when GPS is enabled but has no fix.
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            if (location != null) {
                results[0] = location.getLatitude();
                results[1] = location.getLongitude();

                LogUtil.e("AppUtil", "经度：" + results[0]);
                LogUtil.e("AppUtil", "纬度:" + results[1]);
                // Returns "latitude,longitude" built from the doubles' default string form; no
                // cached position gives "".
                return results[0] + "," + results[1];
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "无法获取经纬度");
        }
        return "";
    }


    /**
     * 获取验证码
     *
     * @return
     */
    public static String getAuthCode() {
        return ZenvoNoPaySDK.getString("af_msg_input_code");
    }

    /**
     * 判断数据是否为空
     *
     * @param data
     * @return
     */
    public static boolean isDataEmpty(String data) {

        boolean b = false;

        // Treats null, "", "{}" and "[]" as empty; text with spaces such as "{ }" counts as not
        // empty.
        if (TextUtils.isEmpty(data) || data.equals("{}") || data.equals("[]")) {
            b = true;
        }
        return b;
    }

    /**
     * 获取当前日期
     */
    public static String timeNowFormat() {
        //获取当前时间
        Date date = new Date();
        // SHORT style depends on the device locale, so the order and separators of the fields
        // vary.
        String str = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        LogUtil.e(TAG, "当前的日期：" + str);
        return str;
    }


    /**
     * 判断activity是否显示
     *
     * @param context
     * @return
     */
    public static boolean activityIsAvailable(Context context) {
        Activity activity = (Activity) context;
        // The cast happens before the null check; a null context passes the cast and returns
        // false, while a non-Activity context throws ClassCastException.
        return !(context == null || activity.isFinishing());
    }


    /**
     * 获取string资源
     *
     * @param context
     * @param text
     * @return
     */
    public static String getString(Context context, String text) {
        // Looks up a string resource id by its name through AFResourceUtil before loading the
        // text.
        int resId = AFResourceUtil.getStringId(context, text);

        return context.getString(resId);
    }


    /**
     * 隐藏姓名
     *
     * @param fullName 截取显示
     * @return
     */
    public static String hideRealName(String fullName) {

        if (TextUtils.isEmpty(fullName)) {
            return "";
        } else {
            // Keeps the first character and replaces each later character matched by the pattern
            // with "*"; CJK characters and word characters both match, so "ABC" becomes "A**".
            return fullName.charAt(0) + fullName.substring(1).replaceAll("[^x00-xff]|\\w", "*");
        }
    }

    /**
     * 隐藏身份证
     *
     * @param idCard
     * @return
     */
    public static String hideIdCard(String idCard) {
        // Masks every word character that has at least three word characters before it and four
        // after, so an 18-character number keeps 3 leading and 4 trailing characters:
        // "123456789012345678" becomes "123***********5678".
        String regex = "(?<=\\w{3})\\w(?=\\w{4})";
        // Null or empty input returns null, not "".
        return TextUtils.isEmpty(idCard) ? null : replaceAction(idCard, regex);
    }

    /**
     * ip地址
     *
     * @param IpAddr ip地址
     * @return 是ip地址返回 true
     */

    public static boolean checkIpAddress(String IpAddr) {

        boolean b = false;

        if (TextUtils.isEmpty(IpAddr)) {
            return b;
        } else {
            String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
            b = check(IpAddr, regex);
        }

        return b;
    }

    private static String replaceAction(String text, String regex) {
        return text.replaceAll(regex, "*");
    }


    /**
     * False for both null and an empty list.
     */
    public static <T> boolean isListNotEmpty(List<T> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isJsonArrayNotEmpty(JSONArray jsonArray) {
        return jsonArray != null && jsonArray.length() > 0;
    }


    /**
     * 隐藏ip地址
     *
     * @param ip
     * @return
     */
    public static String hideIP(String ip) {
        String ipAdd = "";
        if (!checkIpAddress(ip)) {
            // Invalid or empty input returns the "ipAddress_hint" text from the application's
            // resources instead of a masked address.
            ipAdd = getString(ZenvoNoPaySDK.getApplication(), "ipAddress_hint");
        } else {
            String[] split = ip.split("\\.");
            ipAdd = split[0] + "." + split[1] + ".*.*";

            if (split.length != 4) {
                ipAdd = "";
            }
        }
        return ipAdd;
    }


    /**
     * 检测当前应用是否在后台
     *
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        boolean isBackground = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Stops at the first process whose name equals the package name; if none is found the
        // result stays false, so a missing entry is reported as foreground.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts as background; every other importance level is
                // reported as not in the background.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    isBackground = true;
                } else {
                    Log.i("前台", appProcess.processName);
                    isBackground = false;
                }
                break;
            }
        }

        return isBackground;
    }


    /**
     * 检查url地址
     *
     * @param url
     * @return
     */
    public static boolean checkUrl(String url) {
        boolean b = false;
        if (!TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            b = true;
        }
        return b;
    }


    /**
     * 保留两位小数，自动四舍五入
     *
     * @param d
     * @return
     */
    public static String minTwo(double d) {
        // 粗暴保留四舍五入后两位小数
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // It uses the default locale's decimal separator. So 0.125 gives "0.13" and 2.5 gives
        // "2.50"; the leading 0 in the pattern makes 0.5 give "0.50".
        return df.format(d);
    }


    /**
     * 是否是H5支付
     *
     * @param payMethods
     * @return
     */
    public static boolean checkAlipayIsH5(List<PayMethod> payMethods) {

        try {

            // Any entry with code "alipay" and showType "2" returns true; a null list or an entry
            // whose code or showType is null throws inside the loop and the catch turns that into
            // false.
            for (PayMethod payMethod : payMethods) {
                if (payMethod.getCode().equals("alipay")) {

                    if (payMethod.getShowType().equals("2")) {
                        return true;
                    }

                }
            }
        } catch (Exception e) {

        }


        return false;

    }


    /**
     * 是否是H5支付
     *
     * @param payMethods
     * @return
     */
    public static boolean checkWeiXinIsH5(List<PayMethod> payMethods) {

        try {

            // Same rule as checkAlipayIsH5 but for code "wechat".
            for (PayMethod payMethod : payMethods) {
                if (payMethod.getCode().equals("wechat")) {

                    if (payMethod.getShowType().equals("2")) {
                        return true;
                    }

                }
            }
        } catch (Exception e) {

        }


        return false;

    }

    /**
     * 检查操作手机的权限
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Activity context, String permission, String hint) {
        boolean b = false;

        // checkSelfPermission exists only from Marshmallow on, hence the TargetApi annotation.
        int permissionCheck = context.checkSelfPermission(permission);
        LogUtil.e("AppUtil", "Permission---" + permissionCheck);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            b = true;
        } else {
            // When denied, the non-empty hint is logged and toasted; the permission is not
            // requested here.
            if (!TextUtils.isEmpty(hint)) {
                LogUtil.e(TAG, hint);
                Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
            }
            b = false;
        }
        return b;
    }


    public static String fileToBase64(String filePath) {


        Bitmap bitmap = null;

        String encode = null;

        ByteArrayOutputStream baos = null;


        try {
            // Decodes to a bitmap and re-encodes as JPEG at quality 100, so the output is not the
            // file's original bytes and any transparency is dropped; an undecodable file returns
            // null.
            bitmap = BitmapFactory.decodeFile(filePath);

            if (bitmap == null) {
                return null;
            }
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bytes = baos.toByteArray();

            // NO_WRAP gives one line with no line breaks.
            encode = Base64.encodeToString(bytes, Base64.NO_WRAP);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so the second close here is harmless.
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encode;
    }

    public static String encode(byte[] data) {
        // Delegates to Base64Encoder; encodeImage strips any line breaks from its output.
        return new Base64Encoder().encode(data);
    }

    /**
     * 图片编码 base64
     *
     * @param imgUrl
     * @return
     */
    public static String encodeImage(String imgUrl) {
        String encode = null;
        try {
            FileInputStream inputStream = new FileInputStream(imgUrl);
            // available() on a file stream gives the remaining byte count, so the array holds the
            // whole file and the raw bytes are encoded without re-compression, unlike
            // fileToBase64.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            // Any exception, such as a missing file, leaves the result null.
            encode = encode(bytes).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encode;
    }


    /**
     * 读取assets中配置文件的内容
     *
     * @param context
     * @param json
     * @return
     */
    public static String getJson(Context context, String json) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager am = context.getAssets();

            // try-with-resources closes the reader, and with it the asset stream, even when
            // reading fails.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    am.open(json)))) {
                String next = "";
                // 按行读取默认的json
                while (null != (next = reader.readLine())) {
                    // readLine drops line terminators, so lines are joined with no newline; this
                    // keeps JSON valid but would merge lines of other text.
                    builder.append(next);
                }
            }
            LogUtil.e(TAG, "获取默认配置数据成功：" + builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "获取默认配置数据失败");
        }
        // On failure returns whatever was read so far, usually "".
        return builder.toString();
    }


    /**
     * 设置view的显示隐藏的方法
     *
     * @param view
     * @param show
     */
    public static void setViewVisbity(View view, boolean show) {

        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space; a null
            // view is ignored.
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }


    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // -1 signals that the framework's status_bar_height dimension was not found.
        int result = -1;
        Resources resources = context.getResources();
        int status_bar_height_id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (status_bar_height_id > 0) {
            result = context.getResources().getDimensionPixelSize(status_bar_height_id);
        }
        return result;
    }

    /**
     * 根据横竖屏，分辨率判断是否1080p
     *
     * @return true
     */
    public static boolean getScreenBit() {
        boolean screenBit1080p = false;

        DisplayMetrics dm = ZenvoNoPaySDK.getResources().getDisplayMetrics();
        // 屏幕的宽高
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Configuration mConfiguration = ZenvoNoPaySDK.getResources().getConfiguration();
        // Compares the long side with 1920: height in portrait, width otherwise; a 1080x1920
        // screen gives false and 1440x2560 gives true, so exactly 1920 does not count.
        if (
            // 竖屏
                (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT && height > 1920) ||
                        // 非竖屏
                        (mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT && width > 1920)
                ) {
            // 物理分辨率大于1920x1080
            screenBit1080p = true;
        } else {
            screenBit1080p = false;
        }
        return screenBit1080p;
    }


    /**
     * 获取随机数
     *
     * @return
     */
    public static String getRandom() {
        // Draws from the digits 1–9 only, so 0 never appears; nextInt(9) returns 0–8, one index
        // per digit, giving 9^6 = 531441 possible six-digit strings.
        String sources = "123456789";
        Random rand = new Random();
        StringBuffer flag = new StringBuffer();
        /** 产生6位随机数 **/
        int len = 6;
        for (int j = 0; j < len; j++) {
            flag.append(sources.charAt(rand.nextInt(9)) + "");
        }
        return flag.toString();
    }

    /**
     * 加入qq群
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        // The key is appended raw at the end of an already percent-encoded query; no component or
        // package is set, so the system picks whichever app handles the scheme.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 应用程序名称
     *
     * @return
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            // loadLabel returns the manifest label, or the package name when no label is set;
            // failures leave "".
            appName = context.getApplicationInfo().loadLabel(
                    context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
}
