package com.by.fishgame.jjbyqp.obrario;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
