/*
 * Five string key constants, implicitly public static final, naming an index, keyword, fragment
 * id, fragment name and image path.
 */
package com.music.freesong.mp3playerdownload.abtractclass.fragment;

public interface IDBFragmentConstants {
    String KEY_INDEX = "index";

    String KEY_NAME_KEYWORD = "keyword";

    String KEY_ID_FRAGMENT = "id_fragment";

    String KEY_NAME_FRAGMENT = "name_fragment";

    String KEY_PATH_IMAGE = "path_image";

}
