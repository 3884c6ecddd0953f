/*
 * Collects stateless static helpers used across the app, for example by the adapters through
 * isValidValue. The helpers check whether strings, arrays and lists are non-null and non-empty,
 * read and write SharedPreferences by file name and key, and start activities, broadcasts, share
 * and email screens. They also show toasts, read the app version, pick random numbers and toggle
 * the soft keyboard. No state is shared between calls: each preferences call opens the named file
 * from the given Context, and isPremiumUser and isRequestLocationInEeaOrUnknown build on
 * loadBooleanPreferences with keys from Constants. Most helpers catch their exceptions and return
 * a default rather than failing.
 */
package com.belrorio.quizvocaboliit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belrorio.quizvocaboliit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * General utils functions
 */

public class Globals {
    /**
     * Reads the flag stored under the premium product id in the in-app preferences file; absent,
     * unreadable or false all give false.
     */
    public static boolean isPremiumUser(Context context) {
        boolean purchased = false;
        try {
            purchased = loadBooleanPreferences(Constants.ITEM_SKU_PREMIUM, Constants.INAPP_XML_FILENAME, context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return purchased;
    }

    /**
     * Defaults to true, both when nothing is stored and when the read throws, so an unknown region
     * is treated as EEA.
     */
    public static boolean isRequestLocationInEeaOrUnknown(Context context) {
        boolean isRequestLocationInEeaOrUnknown = true;
        try {
            isRequestLocationInEeaOrUnknown = loadBooleanPreferences(Constants.IS_EEA_OR_UNKNOWN_XML_KEY, Constants.GENERAL_XML_FILENAME, context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRequestLocationInEeaOrUnknown;
    }

    public static void showToastMessage(String msg, Context context) {
        // A null message shows nothing; any other text is shown for the long duration.
        if(msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Only null and zero length are rejected, so a string of spaces such as " " counts as valid.
     */
    public static boolean isValidValue(CharSequence text) {
        boolean isValid = false;
        try {
            if (text != null && text.length() != 0) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    public static boolean isValidValue(String text) {
        boolean isValid = false;
        try {
            if (text != null && text.length() != 0) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * Checks only that the array exists and has elements; an array holding just null, such as
     * {null}, is valid.
     */
    public static boolean isValidValue(CharSequence[] array) {
        boolean isValid = false;
        try {
            if (array != null && array.length != 0) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    public static boolean isValidValue(String[] array) {
        boolean isValid = false;
        try {
            if (array != null && array.length != 0) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * Valid means non-null with at least one element; the elements themselves are not checked.
     */
    public static boolean isValidValue(ArrayList<?> list) {
        boolean isValid = false;
        try {
            if (list != null && list.size() > 0) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    public static boolean isValidValue(List<?> list) {
        boolean isValid = false;
        try {
            if (list != null && list.size() > 0) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * Returns an empty string when the resource id is unknown or the context fails.
     */
    public static String getStringFromResources(int text, Context context) {
        String value = "";
        try {
            value = context.getResources().getString(text);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Any index not below the size gives an empty string; a negative index throws inside the try
     * and also gives an empty string.
     */
    public static String getValueFromIndex(List<String> list, int index) {
        String item = "";
        if(list == null) { return item; }

        try {
            if (list.size() > index) {
                item = list.get(index);
            }
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * Out-of-range indices, negative ones included, give an empty string.
     */
    public static String getValueFromIndex(String[] list, int index) {
        String item = "";
        if(list == null) { return item; }
        try {
            if (list.length > index) {
                item = list[index];
            }
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * A null array returns an empty string, not stringDefault; an index that is out of range
     * returns stringDefault.
     */
    public static String getValueFromIndex(String[] list, int index, String stringDefault) {
        String item = stringDefault;

        try {
            if(list == null) { return "";  }
            if (list.length > index) {
                item = list[index];
            }
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * True when the active network is connected or connecting; no active network or a failed
     * service lookup gives false.
     */
    public static boolean isConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager.getActiveNetworkInfo() != null)
                connected = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return connected;
    }

    //to save or add shared preferences without losing previous values
    public static boolean savePreferences(String key, String value, String sPreferencesName, Context context, String sStringDefault) {
        // Keeps the old value so it can be written back if saving throws.
        String previousValue = "";
        // The old value is read before writing so it can be put back if the write throws.
        try {
            previousValue = loadStringPreferences(key, sPreferencesName, context, sStringDefault);
            SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor userEdit = prefs.edit();
            userEdit.putString(key, value);
            // commit() writes synchronously and blocks the calling thread until the file is
            // written; its false, a failed write, is passed on.
            return userEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty previous value is never written back, so a key that was unset with an empty
            // default stays as the failed write left it.
            if(isValidValue(previousValue)) {
                savePreferences(key, previousValue, sPreferencesName, context, sStringDefault);
            }
        }
        return false;
    }

    //remove a shared value
    public static void cancelPreferences(String key, String sPreferencesName, Context context) {
        // Removes the key and commits synchronously; the commit result is not returned.
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);

        SharedPreferences.Editor userEdit = prefs.edit();
        userEdit.remove(key);

        userEdit.commit();
    }

    /**
     * Writes synchronously with commit; a failed write is not reported to the caller.
     */
    public static void savePreferences(String key, int value, String sPreferencesName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor userEdit = prefs.edit();
        userEdit.putInt(key, value);
        userEdit.commit();
    }

    /**
     * Same pattern as the int overload, for long values.
     */
    public static void savePreferences(String key, long value, String sPreferencesName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor userEdit = prefs.edit();
        userEdit.putLong(key, value);
        userEdit.commit();
    }

    /**
     * Same pattern, for float values.
     */
    public static void savePreferences(String key, float value, String sPreferencesName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor userEdit = prefs.edit();
        userEdit.putFloat(key, value);
        userEdit.commit();
    }

    /**
     * Same pattern, for boolean values; isPremiumUser and isRequestLocationInEeaOrUnknown read
     * what this writes.
     */
    public static void savePreferences(String key, boolean value, String sPreferencesName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor userEdit = prefs.edit();
        userEdit.putBoolean(key, value);
        userEdit.commit();
    }

    /**
     * Returns the stored string or stringDefault when the key is absent; a non-string value under
     * the key makes getString throw ClassCastException.
     */
    public static String loadStringPreferences(String key, String sPreferencesName, Context context, String stringDefault) {
        SharedPreferences prefs = null;
        try {
            prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);
            prefs.edit().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return prefs.getString(key, stringDefault);
    }

    /**
     * Returns intDefault when the key is absent.
     */
    public static int loadIntPreferences(String key, String sPreferencesName, Context context, int intDefault) {
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);

        return prefs.getInt(key, intDefault);
    }

    public static long loadLongPreferences(String key, String sPreferencesName, Context context, long longDefault) {
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);

        return prefs.getLong(key, longDefault);
    }

    public static float loadFloatPreferences(String key, String sPreferencesName, Context context, float floatDefault) {
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);

        return prefs.getFloat(key, floatDefault);
    }

    /**
     * Returns booleanDefault when the key is absent; a value of another type under the key throws
     * ClassCastException.
     */
    public static boolean loadBooleanPreferences(String key, String sPreferencesName, Context context, boolean booleanDefault) {
        SharedPreferences prefs = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);

        return prefs.getBoolean(key, booleanDefault);
    }

    public static void startGenericActivity(Context context, String activity_name, Bundle extras, int flags) {
        Intent i;
        try {
            // Builds an implicit intent from an action string; a failure such as no matching
            // activity is caught and only printed.
            i = new Intent(activity_name);

            if(extras != null) {
                i.putExtras(extras);
            }

            // setFlags replaces every flag on the intent with the given value.
            i.setFlags(flags);

            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startGenericActivity(Context context, Bundle extras, int flags, Class<?> newActivity_Class) {
        Intent i;
        try {
            // Builds an explicit intent for the given class, so no action resolution is involved.
            i = new Intent(context, newActivity_Class);

            if(extras != null) {
                i.putExtras(extras);
            }

            // addFlags ORs the value into the new intent's flags, which start empty, so the result
            // equals setFlags here.
            i.addFlags(flags);

            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean refreshActivity(Activity currentActivity, String sPackageName, String sClassName, boolean bFinish, Bundle extras, int flags) {
        boolean refreshed = false;
        // Nothing happens unless bFinish is true; false is then returned.
        if(bFinish) {
            try {
                // finish only marks the activity to close, so startActivity still runs on it; true
                // means neither call threw.
                currentActivity.finish();
                Intent intent = new Intent();
                intent.setClassName(sPackageName, sClassName);

                if(extras != null) {
                    intent.putExtras(extras);
                }

                intent.setFlags(flags);
                currentActivity.startActivity(intent);
                refreshed = true;
            }
            catch (Exception e) {
                refreshed = false;
            }
        }

        return refreshed;
    }

    public static boolean refreshActivity(Activity currentActivity, boolean bFinish, Bundle extras, int flags, Context context, Class<?> newClass) {
        boolean refreshed = false;
        // Same flow as the overload above, but the target is an explicit class instead of a
        // package and class name.
        if(bFinish) {
            try {
                currentActivity.finish();
                Intent intent = new Intent(context, newClass);

                if(extras != null) {
                    intent.putExtras(extras);
                }

                intent.setFlags(flags);
                currentActivity.startActivity(intent);
                refreshed = true;
            }
            catch (Exception e) {
                refreshed = false;
            }
        }

        return refreshed;
    }

    //Broadcasts in Android are a major component that is used for sharing information between Sender and Receiver.
    public static void sendGenericBroadcast(Context context, String action_identifier, Bundle extras) {

        try {
            // Sends an implicit broadcast for the given action; exceptions are swallowed, so the
            // caller cannot tell if it failed.
            Intent intent = new Intent();
            intent.setAction(action_identifier);

            if(extras != null) {
                intent.putExtras(extras);
            }

            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    public static void closeGenericActivity(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            try {
                activity.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void startExternalActivity(String link, String sPackageType, Activity currentActivity) {
        try {
            // The action comes from sPackageType and the data from link, for example a view action
            // with a web URI; if no app handles it a toast is shown.
            Intent i = new Intent(sPackageType);
            i.setData(Uri.parse(link));
            currentActivity.startActivity(i);
        } catch (Exception e) {
            Globals.showToastMessage(Globals.getStringFromResources(R.string.no_app_available, currentActivity), currentActivity);
            e.printStackTrace();
        }
    }

    public static void startExternalActivity(String link, Activity currentActivity) {
        try {
            // Offers the text to any app that accepts plain text through a system chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            sendIntent.setType("text/plain");
            currentActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (Exception e) {
            Globals.showToastMessage(Globals.getStringFromResources(R.string.no_app_available, currentActivity), currentActivity);
            e.printStackTrace();
        }
    }

    public static void startEmailActivity(Activity currentActivity, String[] destinationAddress, String title, String message) {
        try {

            Resources res = currentActivity.getResources();

            // Uses a send-to intent with mailto data so that only email apps should match; the
            // chooser title comes from resources.
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_SUBJECT, title);
            email.putExtra(Intent.EXTRA_TEXT, message);
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, destinationAddress);
            currentActivity.startActivity(Intent.createChooser(email, res.getString(R.string.send_email)));
        } catch (Exception e) {
            Globals.showToastMessage(Globals.getStringFromResources(R.string.no_app_available, currentActivity), currentActivity);
            e.printStackTrace();
        }
    }

    /**
     * Gives the app name followed by the version name in parentheses, or just the app name when
     * the version cannot be read or is empty.
     */
    public static String getSupportEmailSubject(Context context) {
        Resources res = context.getResources();
        String appTitle = res.getString(R.string.app_name);
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(isValidValue(versionName)) {
            appTitle += " (" + versionName + ")";
        }

        return appTitle;
    }

    /**
     * The range is inclusive: min 1 and max 3 give nextInt(3) + 1, so 1, 2 or 3. When max is below
     * min the bound is zero or negative, nextInt throws, and -1 is returned, which is also what an
     * overflowing range gives.
     */
    public static int getRandomInt(int min, int max) {
        int r = -1;
        try {
            r = new Random().nextInt((max - min) + 1) + min;
        } catch (Exception e) {
            r = -1;
        }
        return r;
    }

    /**
     * Hiding needs the view's window token; a null view does nothing.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if(view == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the keyboard for the given view; a null view does nothing.
     */
    public static void showKeyboard(Activity activity, View view) {
        if(view == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends only to a non-empty value: ("a", ", ") gives "a, ", while a null or empty value
     * gives "" and drops the suffix.
     */
    public static String getPreviousText(String value, String append) {
        String finalText = "";
        if(isValidValue(value)) {
            finalText = value + append;
        }

        return finalText;
    }
}
