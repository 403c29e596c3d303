package com.alnenex.apps.android.leogal.api;

import c.a.h_2;

import d.K;
import d.N;

import g.c.a_2;
import g.c.e_2;
import g.c.l;
import g.c.p;
import g.c.t;
import g.v;

/**
 * Paths are joined to the base address set in ApiClient. Only the login path begins with a slash.
 */
public interface ApiService {
    @e_2("sites/code/{query}")
    h_2<String> getSiteByCode(@p("query") String code);

    @l("/mobileLogin")
    h_2<String> login(@a_2 K body);

    @t
    @e_2("media/{directory}/{filename}")
    h_2<v<N>> downloadMedia(@p("directory") String directory, @p("filename") String filename);

    @e_2("siteAggregate/{tourId}")
    h_2<String> getSiteAggregate(@p("tourId") String tourId);

    @e_2("siteAggregate/code/{code}")
    h_2<String> getSiteAggregateByCode(@p("code") String code);
}
