package com.ralredor.spider;

import java.io.Closeable;

public class IoUtils {

  public static void closeQuietly(Closeable target) {
    if (target != null) {
      try {
        target.close();
      } catch (Exception ignored) {
      }
    }
  }
}
