/*
 * Serves assets from up to three expansion zip files before falling back to the AssetSource it
 * extends. Each readable file is opened once in the constructor and kept with the asset prefix.
 * openAsset and exists walk the files from last registered to first, and defer to the superclass
 * only when no file answers.
 */
package com.ixnotec.dragon.toolkit.oem.android;

import android.content.res.AssetFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.ixnotec.dragon.toolkit.expansion.ExpansionFile;
import com.ixnotec.dragon.toolkit.expansion.entries.ExpansionFileEntry;
import com.ixnotec.dragon.toolkit.oem.api.AssetSource;
import com.ixnotec.dragon.toolkit.oem.api.OemContext;
import com.ixnotec.dragon.toolkit.oem.api.OemFileDescriptor;

public class ExpansionAssetSource extends AssetSource {

	/**
	 * Pairs an opened expansion file with the prefix under which its entries are stored; zipFile
	 * is null when opening failed, and lookups skip such entries.
	 */
	final class ExpansionEntry {
		ExpansionFile zipFile;
		String prefix;
	}

	/**
	 * Keyed by file path in insertion order; a path given twice keeps its first position and its
	 * last opened entry.
	 */
	private final LinkedHashMap<String, ExpansionEntry> expansions = new LinkedHashMap<String, ExpansionEntry>();

	public ExpansionAssetSource(OemContext appContext, String expansionFile) {
		this(appContext, null, null, expansionFile, null);
	}

	public ExpansionAssetSource(OemContext appContext, String mainExpansionFile, String patchExpansionFile) {
		this(appContext, mainExpansionFile, patchExpansionFile, null, null);
	}

	public ExpansionAssetSource(OemContext appContext, String mainExpansionFile, String patchExpansionFile,
			String expansionFile, String assetPrefix) {
		super(appContext, mainExpansionFile, patchExpansionFile, expansionFile, assetPrefix);
		// looked up last to first, so the patch file's entries come before the main file's
		for (String file : new String[] { mainExpansionFile, patchExpansionFile, expansionFile }) {
			if (file != null) {
				ExpansionEntry entry = new ExpansionEntry();
				try {
					entry.zipFile = new ExpansionFile(file);
				} catch (IOException e) {
					// a file that can't be read is passed over: its zipFile stays null
				}
				// The prefix comes from the inherited assetPrefix field, read after super(...) has
				// run, so every file gets the same prefix.
				entry.prefix = this.assetPrefix;
				expansions.put(file, entry);
			}
		}
	}

	@Override
	public OemFileDescriptor openAsset(String name, String type) {

		List<ExpansionEntry> sources = new ArrayList<ExpansionEntry>();
		for (String key : expansions.keySet()) {
			sources.add(expansions.get(key));
		}
		for (int i = sources.size() - 1; i >= 0; i--) {
			if (sources.get(i).zipFile != null) {
				String prefix = sources.get(i).prefix.length() > 0 ? sources.get(i).prefix + File.separator : "";
				// The prefix is stripped and added back so plain and prefixed names reach the same
				// entry: with prefix "assets", both "assets/img/a.png" and "img/a.png" open
				// "assets/img/a.png".
				String entryPath = prefix.length() > 0 ? name.replace(prefix, "") : name;
				AssetFileDescriptor afd = sources.get(i).zipFile.openEntry(prefix + entryPath);
				if (afd != null) {
					Logger.debug(this, "Found asset file (in expansion file) " + name);
					return new AssetFileDescriptorOem(afd);
				}
			}
		}
		return super.openAsset(name, type);
	}

	@Override
	public boolean exists(String assetPath) {

		List<ExpansionEntry> sources = new ArrayList<ExpansionEntry>();
		for (String key : expansions.keySet()) {
			sources.add(expansions.get(key));
		}
		for (int i = sources.size() - 1; i >= 0; i--) {
			if (sources.get(i).zipFile != null) {
				String prefix = sources.get(i).prefix.length() > 0 ? sources.get(i).prefix + File.separator : "";
				ExpansionFileEntry[] entries = sources.get(i).zipFile.listEntries(prefix);
				for (ExpansionFileEntry entry : entries) {
					// An entry matches if its stored path equals the name as given, or the name
					// with the prefix in front.
					if (entry.path.equals(assetPath) || entry.path.equals(prefix + assetPath)) {
						return true;
					}
				}
			}
		}

		return super.exists(assetPath);
	}
}
