/*
 * Loads four font faces from app assets, using file names read from string resources. Each
 * Typeface is created on its first request and then reused from a small least-recently-used cache.
 */
package ru.pelberia.exfilepicker.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

import ru.pelberia.exfilepicker.R;

public class TypefaceManager {
    private final AssetManager mAssetManager;
    private final LruCache<String, Typeface> mCache;
    /**
     * These names are static, so each new instance overwrites them for every instance. Until one
     * is constructed they are empty.
     */
    private static String Light = "";
    private static String Bold = "";
    private static String Regular ="";
    private static String SemiBold = "";

    Context context;

    public TypefaceManager(AssetManager assets, Context context) {

        mAssetManager = assets;
        this.context = context;

        // The capacity of three is one less than the four faces, so using all four evicts the
        // least recently used one. That face is then loaded from assets again when next requested.
        mCache = new LruCache<String, Typeface>(3);

        Light = context.getResources().getString(R.string.light);
        Regular = context.getResources().getString(R.string.regular);
        SemiBold = context.getResources().getString(R.string.semibold);
        Bold = context.getResources().getString(R.string.bold);

    }

    public Typeface getLight() {
        return getTypeface(Light);
    }

    public Typeface getRegular() {
        return getTypeface(Regular);
    }

    public Typeface getSemiBold() {
        return getTypeface(SemiBold);
    }

    public Typeface getBold() {
        return getTypeface(Bold);
    }

    private Typeface getTypeface(String fileName) {
        Typeface tf = mCache.get(fileName);
        if(tf == null) {
            tf = Typeface.createFromAsset(mAssetManager, fileName);
            mCache.put(fileName, tf);
        }
        return tf;
    }

}
