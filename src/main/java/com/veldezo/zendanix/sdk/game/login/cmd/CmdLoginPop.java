/*
 * Declares the post-login popup request, which sends only the common fields and reads back a data
 * block with a title, a link, a link kind and a nested image URL.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Fetches the picture popup shown after login.
 */
public class CmdLoginPop extends BaseCommand<CommonParams, CmdLoginPop.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.LOGIN_POP;
    }

    @Keep
    public static class Results extends BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        public String title;
        public String link;
        /**
         * Integer text: 1 opens link, 2 opens the float view.
         */
        @SerializedName("link_taxomony")
        public String linkTaxomony;
        /**
         * The image URL sits one level down, under image_url_arr then image_url_img, so a reader
         * has to check both levels for null.
         */
        @SerializedName("image_url_arr")
        public ImageUrlArr imageUrlArr;
    }

    @Keep
    public static class ImageUrlArr {
        @SerializedName("image_url_img")
        public String imageUrlImg;
    }
}
