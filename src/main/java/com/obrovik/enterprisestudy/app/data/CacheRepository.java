package com.obrovik.enterprisestudy.app.data;

/**
 * The local lesson store, under the name some screens use.
 */
public class CacheRepository extends ApiHelper {
}
