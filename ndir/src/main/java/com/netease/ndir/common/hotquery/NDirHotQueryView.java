/*
 * Mutable holder for a list of HotQueryView entries together with start and end time values,
 * exposed through getters and setters. Both times start at -1; the two-argument constructor sets
 * only the end time and the list.
 */
package com.netease.ndir.common.hotquery;

import java.util.List;

/**
 * Hot query view display Class
 */
public class NDirHotQueryView {

    /**
     * Stays -1 unless a constructor or setter assigns it.
     */
    private long lastEndTime = -1;
    private long lastStartTime = -1;
    private List<HotQueryView> list;

    public NDirHotQueryView() {
    }

    public NDirHotQueryView(long last, List<HotQueryView> list) {
        this.lastEndTime = last;
        this.list = list;
    }

    public List<HotQueryView> getList() {
        return list;
    }

    public long getLastEndTime() {
        return lastEndTime;
    }

    public void setLastEndTime(long last) {
        this.lastEndTime = last;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public void setList(List<HotQueryView> list) {
        this.list = list;
    }
}
