/*
 * Meizu push receiver that inherits all of its behaviour from MeizuPushReceiver.
 */
package com.lz.um

import org.android.agoo.mezu.MeizuPushReceiver

class MfrMzMessageReceiver : MeizuPushReceiver()
