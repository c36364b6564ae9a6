/*
 * Carousel response whose data array holds the banner image addresses.
 */
package com.renbevex.czy.entity;

import com.renbevex.czy.yasea.model.BaseModel;

/**
 * 首页轮播图：data 为图片地址。
 */
public class BannerModel extends BaseModel {

    public String[] data;

    public String[] getData() {
        return data;
    }
}
