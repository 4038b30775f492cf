package com.dj.health.bean.response;

import com.dj.health.bean.NewsInfo;

import java.util.List;

/**
 * A page of news articles.
 */
public class GetNewsListRespInfo extends BasePageResponseInfo {
    public List<NewsInfo> items;
}
