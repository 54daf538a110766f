// Stand-in for the AMap SDK InputtipsQuery (AMap's search servers can't be reached here).
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword, city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
