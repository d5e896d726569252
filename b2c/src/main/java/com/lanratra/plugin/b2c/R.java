package com.lanratra.plugin.b2c;

/**
 * 
 * 
 * 插件的自定义属性id
 * 
 */

public final class R
{
  public static final class attr
  {
    /*
     * 属性id（自定义属性）
     * 
     */
	
  }
  
  /*
   * 属性的值（一般是string型）
   * 
   */
  public static final class string
  {
	public static final int app_name       = 0x7f020000;
  }
}
