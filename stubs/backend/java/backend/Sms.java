/*
 * Stand-in for the app's backend server: its SMS gateway. A code it "sends" is printed on standard output
 * ("[backend] SMS to <phone>: <code>", where a user reads it) and kept in the table "sms".
 */
package backend;

import org.json.JSONObject;

import java.util.List;
import java.util.Random;

public final class Sms {
    /** How long a code stays valid. */
    public static final long VALID_MS = 10 * 60 * 1000;
    private static final Random random = new Random();

    private Sms() {
    }

    /** Sends a new 6-digit code to the phone; returns it. */
    public static String send(String phone, String checkType) throws Exception {
        String code = String.format("%06d", random.nextInt(1000000));
        Store.insert("sms", new JSONObject().put("phone", phone).put("checkType", checkType).put("code", code)
                .put("sentAt", String.valueOf(System.currentTimeMillis())).put("used", "0"));
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return code;
    }

    /** Whether the code is the phone's newest unexpired unused code (whatever its checkType); uses it up if so. */
    public static boolean verify(String phone, String code) throws Exception {
        synchronized (Store.class) {
            List<JSONObject> sent = Store.findAll("sms", "phone", phone);
            for (int i = sent.size() - 1; i >= 0; i--) {
                JSONObject sms = sent.get(i);
                if (sms.optString("used").equals("0")
                        && System.currentTimeMillis() - Long.parseLong(sms.optString("sentAt")) < VALID_MS) {
                    boolean right = sms.optString("code").equals(code);
                    if (right) {
                        sms.put("used", "1");
                    }
                    return right;
                }
            }
            return false;
        }
    }

    /** The last code sent to the phone, or null. */
    public static String last(String phone) {
        List<JSONObject> sent = Store.findAll("sms", "phone", phone);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).optString("code");
    }
}
