/*
 * Maps a file extension to an int video type code and tells whether a code lies in the video
 * range; the map is filled once when the class loads and only read afterwards.
 */
package com.vallero.king.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * 媒体文件类型：扩展名对应的类型编号
 */
public class MediaFile {
    public static final int FILE_TYPE_MP4 = 18;
    public static final int FILE_TYPE_M4V = 19;
    public static final int FILE_TYPE_3GPP = 20;
    public static final int FILE_TYPE_3GPP2 = 21;
    public static final int FILE_TYPE_WMV = 22;
    public static final int FILE_TYPE_FLV = 23;
    public static final int FILE_TYPE_TS = 24;
    public static final int FILE_TYPE_RMVB = 25;
    public static final int FILE_TYPE_MKV = 26;
    public static final int FILE_TYPE_MOV = 27;
    public static final int FILE_TYPE_AVI = 28;
    public static final int FILE_TYPE_RM = 29;
    public static final int FILE_TYPE_MPG = 30;

    /**
     * isVideoFileType checks only this range, so the codes 18 to 30 must stay contiguous, and any
     * new video type must fall inside them.
     */
    private static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;
    private static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_MPG;

    private static final HashMap<String, Integer> sFileTypeMap = new HashMap<String, Integer>();

    static {
        sFileTypeMap.put("MP4", FILE_TYPE_MP4);
        sFileTypeMap.put("M4V", FILE_TYPE_M4V);
        // Aliases such as 3GP and 3GPP map to the same code.
        sFileTypeMap.put("3GP", FILE_TYPE_3GPP);
        sFileTypeMap.put("3GPP", FILE_TYPE_3GPP);
        sFileTypeMap.put("3G2", FILE_TYPE_3GPP2);
        sFileTypeMap.put("3GPP2", FILE_TYPE_3GPP2);
        sFileTypeMap.put("WMV", FILE_TYPE_WMV);
        sFileTypeMap.put("FLV", FILE_TYPE_FLV);
        sFileTypeMap.put("TS", FILE_TYPE_TS);
        sFileTypeMap.put("RMVB", FILE_TYPE_RMVB);
        sFileTypeMap.put("MKV", FILE_TYPE_MKV);
        sFileTypeMap.put("MOV", FILE_TYPE_MOV);
        sFileTypeMap.put("AVI", FILE_TYPE_AVI);
        sFileTypeMap.put("RM", FILE_TYPE_RM);
        sFileTypeMap.put("MPG", FILE_TYPE_MPG);
        sFileTypeMap.put("MPEG", FILE_TYPE_MPG);
    }

    /**
     * 扩展名（FileUtil.getFileType的结果）对应的类型编号，未知为0
     */
    public static int getFileTypeForMimeType(String type) {
        if (type == null) {
            return 0;
        }
        // Keys are stored in upper case, so the lookup upper-cases with Locale.ROOT to avoid
        // locale-specific case rules; "mkv" becomes "MKV" and gives 26.
        Integer value = sFileTypeMap.get(type.toUpperCase(Locale.ROOT));
        // Unknown extensions give 0, which lies outside 18 to 30 and so never counts as video.
        return value == null ? 0 : value;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }
}
