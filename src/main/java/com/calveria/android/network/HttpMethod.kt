package com.calveria.android.network

enum class HttpMethod { GET, POST }
