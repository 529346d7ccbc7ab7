/*
 * Declares an activity that adds no members, taking all behavior unchanged from
 * TTBdBaseEntryActivity.
 */
package com.belvevik.global.tiktokapi;

import com.bytedance.ttgame.module.share.TTBdBaseEntryActivity;

public class TikTokEntryActivity extends TTBdBaseEntryActivity {}
