/*
 * Key strings for the app's private preferences file: preferencesName names the file, and the
 * other fields are keys stored inside it.
 */
package com.seltaza.imageconvertes;

public class PrefKeys {

    public static String preferencesName = "ImageConverter";

    public static String convertType = "ConvertType";
    public static String convertQuality = "ConvertQuality";

    public static String saveCount = "SaveCount";

    public static String proUser = "ProUser";

    public static String saveAdCount = "save_ad_count";
    public static String pdfStatus = "pdf_status";
    public static String pdfFirst = "pdf_first";

    public static String adFreeDays = "AD_FREE_DAYS";

}
