package com.garvivan;

public final class BuildConfig {
}
