package com.rensatec.pagosbancomer.utils;

import android.util.Log;

import com.rensatec.pagosbancomer.io.ConstantsRequestManager;

/**
 * Class used for printing messages in the system console
 */

public class PrintConsole {

  /**
   * Method for presenting an information message in the system console
   * @param tag Class Name
   * @param msg Message to be printed
   */
  public static void i (String tag, String msg) {

    // ACTIVE_LOGS gates every method here. Callers still build their message strings even when
    // logging is off.
    if (ConstantsRequestManager.ACTIVE_LOGS) {
      Log.i(tag, msg);
    }
  }

  /**
   * Method for presenting a message with its exception in the system console
   * (printed at error level)
   * @param tag Class Name
   * @param msg Message to be printed
   * @param tr Error launched
   */
  public static void i (String tag, String msg, Exception tr) {

    if (ConstantsRequestManager.ACTIVE_LOGS) {
      Log.e(tag, msg, tr);
    }
  }

  /**
   * Method for presenting an error message in the system console
   * @param tag Class Name
   * @param msg Message to be printed
   */
  public static void e (String tag, String msg) {

    // This form logs no stack trace; use the overload that takes an Exception to include one.
    if (ConstantsRequestManager.ACTIVE_LOGS) {
      Log.e(tag, msg);
    }
  }

  /**
   * Method for presenting an error message in the system console
   * @param tag Class Name
   * @param msg Message to be printed
   * @param tr Error launched
   */
  public static void e (String tag, String msg, Exception tr) {

    if (ConstantsRequestManager.ACTIVE_LOGS) {
      Log.e(tag, msg, tr);
    }
  }

  /**
   * Method for presenting a debug message in the system console
   * @param tag Class Name
   * @param msg Message to be printed
   */
  public static void d (String tag, String msg) {

    if (ConstantsRequestManager.ACTIVE_LOGS) {
      Log.d(tag, msg);
    }
  }

  /**
   * Method for presenting a verbose message in the system console
   * @param tag Class Name
   * @param msg Message to be printed
   */
  public static void v (String tag, String msg) {

    if (ConstantsRequestManager.ACTIVE_LOGS) {
      Log.v(tag, msg);
    }
  }

  /**
   * Method for presenting a warning message in the system console
   * @param tag Class Name
   * @param msg Message to be printed
   */
  public static void w (String tag, String msg) {

    if (ConstantsRequestManager.ACTIVE_LOGS) {
      Log.w(tag, msg);
    }
  }
}
