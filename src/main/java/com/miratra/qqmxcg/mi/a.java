/*
 * Loads a native library by a fixed name and declares three static native methods that need it
 * loaded first.
 */
package com.miratra.qqmxcg.mi;

public class a {

    private static final String libraryName    ="WqrtJrdMMAfT";

    // Returns false if the native library could not be loaded
    public static  final boolean loadNativeLibrary(){
        try{
            System.loadLibrary(libraryName);
            return true;
        }catch (Exception | UnsatisfiedLinkError e){

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calling these before a successful load throws UnsatisfiedLinkError.
     */
    public static native int a(String s);

    public static native int b();

    public static native String d(String str);


}
