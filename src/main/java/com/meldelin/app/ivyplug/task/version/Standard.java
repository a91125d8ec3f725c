package com.meldelin.app.ivyplug.task.version;

/** 插座规格（电流 A），按 id 匹配 */
public enum Standard {
    TEN(10), SIXTEEN(16);

    private final int id;

    Standard(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
