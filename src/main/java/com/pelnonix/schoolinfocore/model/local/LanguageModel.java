/*
 * Language option shown in a list cell. Each one pairs a display name from string resources with a
 * gTran abbreviation and an Android language code. getAvailableLanguages builds the fixed list of
 * supported languages anew on each call. The two static lookups scan that list by gTran
 * abbreviation: one returns the matching Android code and the other reports whether a match
 * exists. A Context is needed only to resolve the display names.
 */
package com.pelnonix.schoolinfocore.model.local;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.ArrayList;
import java.util.List;

public class LanguageModel implements ISiaCellModel {

    private final String name;
    /**
     * Set only by the constructor, since there is no setter. This is the code that both static
     * lookups match against.
     */
    private String gTranAbbreviation;
    private String androidLanguageCode;

    public String getgTranAbbreviation() {
        return gTranAbbreviation;
    }

    public String getAndroidLanguageCode() {
        return androidLanguageCode;
    }

    public String getName() {
        return name;
    }

    public LanguageModel(String name, String gTranAbbreviation, String androidLanguageCode) {
        this.name = name;
        this.gTranAbbreviation = gTranAbbreviation;
        this.androidLanguageCode = androidLanguageCode;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        // Only the display name is bound; neither code appears in the cell.
        siaCell.setBodyText(name, 1);
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Always true, so filtering leaves the language list unchanged.
        return true;
    }

    public static List<LanguageModel> getAvailableLanguages(Context context) {
        // Builds a new mutable list of 35 entries on each call, so callers may change it freely.
        // English, Spanish and French come first and the rest follow by resource key. The two
        // codes agree for most entries; Chinese ("zh-CN" and "zh") and Hmong ("hmn" and "lo") are
        // where they differ.
        List<LanguageModel> _availableLanguages = new ArrayList<>();
        _availableLanguages.add(new LanguageModel(context.getString(R.string.English), "en", "en"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Spanish_Latin_America), "es", "es"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.French_Canada), "fr", "fr"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Afrikaans), "af", "af"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Arabic), "ar", "ar"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Bengali), "bn", "bn"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Chinese), "zh-CN", "zh"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Dutch), "nl", "nl"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Filipino), "tl", "tl"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.German), "de", "de"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Haitian_Creole), "ht", "ht"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Hebrew), "iw", "iw"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Hindi), "hi", "hi"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Hmong), "hmn", "lo"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Hungarian), "hu", "hu"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Italian), "it", "it"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Japanese), "ja", "ja"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Korean), "ko", "ko"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Malay), "ms", "ms"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Marathi), "mr", "mr"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Persian), "fa", "fa"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Polish), "pl", "pl"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Portuguese), "pt", "pt"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Punjabi), "pa", "pa"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Russian), "ru", "ru"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Sesotho), "st", "st"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Slovak), "sk", "sk"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Somali), "so", "so"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Swahili), "sw", "sw"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Tamil), "ta", "ta"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Telugu), "te", "te"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Turkish), "tr", "tr"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Urdu), "ur", "ur"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Vietnamese), "vi", "vi"));
        _availableLanguages.add(new LanguageModel(context.getString(R.string.Zulu), "zu", "zu"));
        return _availableLanguages;
    }

    public static String getAndroidCodeByGTranCode(Context context, String gtcode) {
        // A null code returns null before any list is built. Otherwise the first exact,
        // case-sensitive match wins. For example, "zh-CN" gives "zh", but "zh" gives null because
        // only gTran abbreviations are compared. Each call rebuilds the list and resolves all 35
        // strings.
        if (gtcode == null) return null;

        List<LanguageModel> _list = getAvailableLanguages(context);
        for (LanguageModel _lm : _list) {
            if (gtcode.equals(_lm.getgTranAbbreviation())) return _lm.getAndroidLanguageCode();
        }
        return null;
    }

    public static boolean isSupported(Context context, String gtcode) {
        // Uses the same scan as the lookup above but returns a boolean. For example, "hmn" is
        // supported while "lo" is not, and null gives false.
        if (gtcode == null) return false;

        List<LanguageModel> _list = getAvailableLanguages(context);
        for (LanguageModel _lm : _list) {
            if (gtcode.equals(_lm.getgTranAbbreviation())) return true;
        }
        return false;
    }

}
