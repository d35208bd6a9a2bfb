package com.a.a;

/**
 * Stand-in for the cross-promotion ad SDK's home screen ad: name, package and image name.
 */
public class d {
    private final String name, packageName, image;

    public d(String name, String packageName, String image) {
        this.name = name;
        this.packageName = packageName;
        this.image = image;
    }

    public String a() {
        return name;
    }

    public String b() {
        return packageName;
    }

    public String c() {
        return image;
    }
}
