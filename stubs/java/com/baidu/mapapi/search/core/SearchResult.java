/*
 * Stand-in for the map SDK's search answer base (not served by any registry): its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR,
        /** no route was found for the request */
        RESULT_NOT_FOUND,
        /** the start, end or a pass-by place is ambiguous */
        AMBIGUOUS_ROURE_ADDR
    }
}
