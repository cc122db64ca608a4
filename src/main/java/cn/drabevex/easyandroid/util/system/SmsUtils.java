package cn.drabevex.easyandroid.util.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * SMS短信发送封装
 */
public class SmsUtils{

    /**
     * 发送短信
     * @param context 上下文
     * @param content 短信内容
     * @param toPhoneNumber 接收短信的手机号码
     */
    public static void sendSms(Context context, String content, String toPhoneNumber){
        SmsManager sms = SmsManager.getDefault();
        // The same broadcast is used as the sent callback for every part, and it has an empty
        // intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // 70 characters is the limit for a single UCS-2 SMS. Longer text is split and the parts
        // are sent as one multipart message, which the recipient sees joined.
        if(content.length() >= 70){
            ArrayList<String> divideString = sms.divideMessage(content);
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();
            for(String text : divideString){
                sentIntents.add(pendingIntent);
            }
            sms.sendMultipartTextMessage(toPhoneNumber, null, divideString, sentIntents, null);
        }else{
            sms.sendTextMessage(toPhoneNumber, null, content, pendingIntent, null);
        }
    }

    /**
     * 打开短信界面
     * @param context 上下文
     * @param content 短信内容
     */
    public static void openSmsActivity(Context context, String content){
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // sms_body prefills the text. With "smsto:" and no number, the user picks the recipient.
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }
}
