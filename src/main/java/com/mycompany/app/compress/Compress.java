package com.mycompany.app.compress;

import com.mycompany.app.main.MainUtil;

/**
 * What kind of file an extension stands for: video, other media (audio, stream playlists) or a
 * compressed archive. Extensions are given in lower case, without the dot.
 */
public class Compress {

    private static final String[] VIDEO = {
            "mp4", "m4v", "webm", "mkv", "mov", "avi", "flv", "3gp", "wmv", "mpg", "mpeg", "ts"
    };
    private static final String[] AUDIO = {
            "mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac", "m3u8", "mpd"
    };
    private static final String[] ARCHIVE = {
            "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "alz", "egg"
    };

    /** Whether ext is a video file's extension (a stream playlist such as m3u8 is not). */
    public static boolean isVideoType(String ext) {
        return isOneOf(ext, VIDEO);
    }

    /** Whether ext is a video, audio or stream playlist extension. */
    public static boolean isMediaExt(String ext) {
        return isOneOf(ext, VIDEO) || isOneOf(ext, AUDIO);
    }

    /** Whether ext is a compressed archive's extension. */
    public static boolean isCompressType(String ext) {
        return isOneOf(ext, ARCHIVE);
    }

    /** Whether the url's path ends in an archive extension. */
    public static boolean isArchive(String url) {
        return isCompressType(MainUtil.getExtension(url, false));
    }

    private static boolean isOneOf(String ext, String[] list) {
        if (ext == null) {
            return false;
        }
        for (String item : list) {
            if (item.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
