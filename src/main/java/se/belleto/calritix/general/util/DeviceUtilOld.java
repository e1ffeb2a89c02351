/*
 * Supplies two device helpers: one Base64-encodes "userId:password" for credential headers, and
 * one builds a user-agent string from the app name and version, the Android release, and the
 * device maker and model.
 */
package se.belleto.calritix.general.util;

import android.content.Context;
import android.os.Build;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.runtime.util.DeviceUtilBase;
import se.belleto.calritix.core.runtime.util.VersionUtil;

public class DeviceUtilOld implements DeviceUtilBase {

  private static final String BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  @Override
  public final String encodeBase64(String userId, String password) {

    // Bytes come from the platform default charset, so the encoding of non-ASCII characters in
    // either value depends on that charset.
    byte[] base64bytes = (userId + ':' + password).getBytes();

    StringBuilder base64string = new StringBuilder();

    // Each group of three input bytes yields four characters. At byte i, the switch emits the
    // characters whose six bits are complete, and it pads with "=" or "==" when input ends
    // mid-group. The masks keep every index within 0..63 even for negative bytes. Example: bytes
    // 'M','a','n' give indices 19, 22, 5 and 46, which is "TWFu".
    for (int i = 0; i < base64bytes.length; i++) {

      switch (i % 3) {
        case 0:
          base64string.append(BASE64_CHARS.charAt((base64bytes[i] >> 2) & 0x3f));
          if (i == base64bytes.length - 1) {
            base64string.append(BASE64_CHARS.charAt((base64bytes[i] << 4) & 0x3f));
            base64string.append("==");
          }
          break;
        case 1:
          base64string.append(BASE64_CHARS.charAt(((base64bytes[i - 1] << 4) & 0x3f) | ((base64bytes[i] >> 4) & 0x0f)));
          int ref = (base64bytes[i] << 2) & 0x3f;
          if (i + 1 < base64bytes.length) {
            base64string.append(BASE64_CHARS.charAt(ref | ((base64bytes[i + 1] >> 6) & 0x03)));
          } else {
            base64string.append(BASE64_CHARS.charAt(ref));
            base64string.append("=");
          }
          break;
        case 2:
          base64string.append(BASE64_CHARS.charAt(base64bytes[i] & 0x3f));
          break;
      }
    }

    return base64string.toString();
  }

  @Override
  public final String getUserAgent(Context context) {

    final String APP_NAME = context.getResources().getString(R.string.useragent_appname);
    final String APP_VERSION = VersionUtil.getVersionName(false);
    final String DEVICE_MODEL = Build.MODEL.replace(' ', '_');
    final String DEVICE_MANUFACTURER = Build.MANUFACTURER.replace(' ', '_');
    final String ANDROID_VERSION = Build.VERSION.RELEASE.replace(' ', '_');

    // Produces the shape "name/version (Android; release) manufacturer/model". Spaces in the
    // device fields were replaced with underscores so each part stays a single token.
    return APP_NAME
      + "/" + APP_VERSION
      + " (Android; "
      + ANDROID_VERSION
      + ") "
      + DEVICE_MANUFACTURER + "/"
      + DEVICE_MODEL;
  }
}
