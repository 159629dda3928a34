package com.cm.base.infoc.util;

import java.util.HashMap;

/**
 * 按键缓存的存储.
 */
public class KeyedStore<K, V> extends HashMap<K, V> {
}
