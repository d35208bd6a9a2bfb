package com.a.a;

/**
 * Stand-in for the cross-promotion ad SDK's app item of the exit dialog: id, name, package,
 * image name and start date (yyyy-MM-dd).
 */
public class b {
    private final String id, name, packageName, image, startDate;

    public b(String id, String name, String packageName, String image, String startDate) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.image = image;
        this.startDate = startDate;
    }

    public String a() {
        return id;
    }

    public String b() {
        return name;
    }

    public String c() {
        return packageName;
    }

    public String d() {
        return image;
    }

    public String e() {
        return startDate;
    }
}
