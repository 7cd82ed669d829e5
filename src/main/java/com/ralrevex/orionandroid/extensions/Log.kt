package com.ralrevex.orionandroid.extensions
