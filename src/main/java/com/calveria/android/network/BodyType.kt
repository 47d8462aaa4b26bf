package com.calveria.android.network

enum class BodyType { JSON }
