/*
 * Keeps the current source and target language names and codes in static fields shared across
 * screens.
 */
package marathi.translator.translate;

import android.app.Application;

public class LanguageSettings extends Application {
    public static String sourceLanguageName;
    public static String targetLanguageName;
    public static String sourceLanguageCode;
    public static String targetLanguageCode;
}
