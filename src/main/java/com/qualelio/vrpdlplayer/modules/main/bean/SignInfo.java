/*
 * Serializable holder pairing a keep_day string with an int status, filled either through the
 * two-argument constructor or through its setters.
 */
package com.qualelio.vrpdlplayer.modules.main.bean;

import java.io.Serializable;

public class SignInfo
  implements Serializable
{
  private String keep_day;
  private int status;

  /**
   * The no-argument form leaves keep_day null and status 0.
   */
  public SignInfo()
  {
  }

  public SignInfo(String paramString, int paramInt)
  {
    keep_day = paramString;
    status = paramInt;
  }

  public String getKeep_day()
  {
    return keep_day;
  }

  public int getStatus() {
    return status;
  }

  public void setKeep_day(String paramString) {
    keep_day = paramString;
  }

  public void setStatus(int paramInt) {
    status = paramInt;
  }
}
