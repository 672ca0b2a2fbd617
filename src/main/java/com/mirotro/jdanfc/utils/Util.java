package com.mirotro.jdanfc.utils;

import java.util.Random;

public class Util {

    private static final Random RANDOM = new Random();

    /** A random number that keeps a request URL from being served from a cache. */
    public static String getRandom() {
        return String.valueOf(RANDOM.nextInt(1000000));
    }
}
