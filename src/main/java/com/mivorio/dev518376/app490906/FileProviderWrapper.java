/*
 * Inherits all FileProvider behaviour unchanged under its own class name.
 */
package com.mivorio.dev518376.app490906;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
