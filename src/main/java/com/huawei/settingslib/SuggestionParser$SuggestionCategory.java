/*
 * Package-private class with no members.
 */
package com.huawei.settingslib;

class SuggestionParser$SuggestionCategory {
}
