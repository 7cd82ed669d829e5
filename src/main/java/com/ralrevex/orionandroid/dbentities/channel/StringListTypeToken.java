/*
 * Lets Gson parse a JSON array into ArrayList<String>.
 */
package com.ralrevex.orionandroid.dbentities.channel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class StringListTypeToken extends TypeToken<ArrayList<String>> {

}
