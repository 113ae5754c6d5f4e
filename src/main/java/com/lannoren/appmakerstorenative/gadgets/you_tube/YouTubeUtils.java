package com.lannoren.appmakerstorenative.gadgets.you_tube;

class YouTubeUtils {

    static String makeHqThumbnailUrl(String videoKey) {
        return "https://img.youtube.com/vi/" + videoKey + "/hqdefault.jpg";
    }
}
