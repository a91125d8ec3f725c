package com.meldelin.app.ivyplug.entity;

/**
 * 家庭信息
 */
public class FamilysInfo {
}
