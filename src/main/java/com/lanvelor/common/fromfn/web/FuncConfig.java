package com.lanvelor.common.fromfn.web;

import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;

import java.util.ArrayList;
import java.util.List;

/** The JS functions every FN web page gets, before the page's own. */
public class FuncConfig {

    private static final List<FNJSSetter.FuncWrapper> sGlobalWrappers = new ArrayList<>();

    public static List<FNJSSetter.FuncWrapper> getGlobalWrapper() {
        return sGlobalWrappers;
    }
}
