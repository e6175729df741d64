package com.galronix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives SMS_RECEIVED, takes the verification code (the first run of 4 to 6 digits) from a
 * message that mentions "验证码", and hands it to the registered BRInteraction.
 */
public class SmsReceiver extends BroadcastReceiver {

    public interface BRInteraction {
        void setText(String content);
    }

    private static BRInteraction brInteraction;

    public static void setBRInteractionListener(BRInteraction listener) {
        brInteraction = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) return;
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (message != null) body.append(message.getMessageBody());
        }
        Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body);
        if (body.indexOf("验证码") >= 0 && m.find() && brInteraction != null) {
            brInteraction.setText(m.group());
        }
    }
}
