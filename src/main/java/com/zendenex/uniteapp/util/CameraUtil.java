package com.zendenex.uniteapp.util;

/**
 * activity Camera 控制帮助类
 * 
 */
public class CameraUtil {
}
