package com.vallero.king.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rule the BT and offline screens filter files by: upper-cased name, extension, type, video or not. */
public class VideoFileTest {

    private static int type(String name) {
        return MediaFile.getFileTypeForMimeType(FileUtil.getFileType(name.toUpperCase()));
    }

    @Test
    public void videoNamesMapToTheAdaptersIconTypes() {
        assertEquals(18, type("a.b.mp4"));
        assertEquals(20, type("clip.3gp"));
        assertEquals(25, type("Film.RMVB"));
        assertEquals(26, type("[HD]film.mkv"));
        assertEquals(30, type("old.mpg"));
        assertTrue(MediaFile.isVideoFileType(type("x.avi")));
        assertTrue(MediaFile.isVideoFileType(type("x.ts")));
    }

    @Test
    public void otherFilesAreNotVideo() {
        assertFalse(MediaFile.isVideoFileType(type("readme.txt")));
        assertFalse(MediaFile.isVideoFileType(type("film.mkv.torrent")));
        assertFalse(MediaFile.isVideoFileType(type("subs.srt")));
        assertFalse(MediaFile.isVideoFileType(type("mp4")));
        assertFalse(MediaFile.isVideoFileType(type("film.")));
    }
}
