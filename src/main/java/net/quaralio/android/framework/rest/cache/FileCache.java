/*
 * Keeps each cache entry as one file in cacheDir, where the key is the file name and the file
 * holds the entry text. add writes a file, and get and getAllEntries read files back line by line.
 * update is delete followed by add. delete, deleteKeys and deleteAll remove files. Most methods
 * are synchronized on the instance. deleteKeys takes no lock itself, but each delete it calls
 * does. printCacheStats walks getAllEntries and formats each entry with CacheSchema.print.
 */
package net.quaralio.android.framework.rest.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * @This cache implementation takes advantage of the file system available in Android and manages a 
 *       set of files which are the cached entries. This cache implementation might not be ideal
 *       were low latency writes are required.          
 */
public abstract class FileCache implements ICache {
	
	private static final long serialVersionUID = 8634885677272901193L;
	
	private String name = null;
	/**
	 * The key is used directly as the file name under this directory, so keys must be valid file
	 * names.
	 */
	private File cacheDir = null; // the directory where the cached entries are stored
	
	/**
	 * Provides a reference to the Cache file structure
	 */
	public FileCache(File cacheDir, String name) {
		this.cacheDir = cacheDir;
		this.name = name;
	}

	/**
	 * delete all the files contained in the directory represented by the File
	 * object 
	 * @param file File the file entry to delete 
	 *            objects 
	 * @return boolean always true
	 */
	private boolean deleteFilesIn(File file) {
		StringBuilder sb = new StringBuilder();
			sb.append("Attempting to delete files in:").append(file.getPath()).toString();
			// listFiles returns null when the File is not a readable directory; deleteAll checks
			// isDirectory before calling. Subdirectories are skipped, and a failed delete does not
			// change the result of true.
			for (File f : file.listFiles()) {
				if (!f.isDirectory()) {
					if (f.delete()) {
						sb = new StringBuilder();
						sb.append("Deleted file: ").append(f.getPath()).toString();
					} else {
						sb = new StringBuilder();
						sb.append("Failed to delete file: ").append(f.getPath()).toString();
					}
				}
			}
		return true;
	}

	@Override
	public synchronized boolean add(String key, StringBuilder sb) {
		// Empty content is refused, so add never creates a zero-length entry.
		if (sb.length() == 0)
			return false;

		if (key == null)
			return false;
		try {
			File f = new File(cacheDir, key);
			new StringBuilder().append("Attempting to save to cache for key: ").append(key).append(" to file: ").append(f).toString();
			// FileWriter creates or truncates the file either way. The finally block closes the
			// writer even when the write throws.
			f.createNewFile();
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			try {
				bw.write(sb.toString());
			} finally {
				bw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public synchronized boolean containsKey(String key) {
		if (key == null)
			return false;
        return new java.io.File(cacheDir, key).exists();
	}

	@Override
	public synchronized boolean delete(String key) {
		if (key == null)
			return false;

		// A missing key counts as a successful delete, which lets update add an entry that did not
		// exist yet.
		if (!this.containsKey(key)) {
			new StringBuilder().append("Nothing to delete for key:").append(key)
					.toString();
			return true;
		}

		return new File(cacheDir, key).delete();
	}

	@Override
	public synchronized boolean deleteAll() {
        try {
            File rootDir = this.cacheDir;
            new StringBuilder().append("Root Dir = ").append(rootDir);
            if (rootDir != null && rootDir.isDirectory()) {
            	deleteFilesIn(rootDir);
            }
            return true;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
	}
	
	/**
	 * Delete set of given keys based on a wildcard pattern
	 * @param pattern - the wildcard pattern matched against the keys
	 * @return always true. 
	 */
	@Override
	public boolean deleteKeys(String pattern){
		WildcardFileFilter filter = new WildcardFileFilter(pattern);
		// Matches file names with the wildcard syntax of Commons IO, for example a pattern ending
		// in * removes every key with that prefix. Each match goes through delete, and individual
		// failures are ignored.
		File files[] = this.cacheDir.listFiles((FileFilter) filter);
		for (int i = 0; i < files.length; i++) {
			this.delete(files[i].getName());
		}
		return true;
	}

	@Override
	public synchronized boolean get(String key, StringBuilder restResponse) {
		BufferedReader reader = null;
		if (key == null)
			return false;
		// The caller must pass a non-null, empty buffer, so that afterwards it holds only this
		// file's contents.
		if (restResponse == null || restResponse.length() != 0) {
			return false;
		}
      try {
          File f = new File(cacheDir, key);
          StringBuilder sb = new StringBuilder();
          sb.append("Attempting to get Resource from cache for key: ").append(key).toString();
          reader = new BufferedReader(new FileReader(f));
          String line = null;
          // readLine drops line terminators, and one '\n' is added per line. Stored text {"a":1}
          // is returned as {"a":1} followed by '\n', one character longer.
          while ((line = reader.readLine()) != null) {
              restResponse.append(line).append('\n');
          }
          sb = new StringBuilder();
          sb.append("Got Data from cache for key: ").append(key).toString();
          return true;
      } catch (IOException e) {
      	e.printStackTrace();
      	return false;
      } catch (Exception e) {
      	e.printStackTrace();
      	return false;
      } finally {
      	if (reader != null) {
      		try {
      			reader.close();
      		} catch (IOException e) {
      			e.printStackTrace();
      		}
      	}
      }
	}

	@Override
	public synchronized ArrayList<StringBuilder> getAllEntries() {
        File root = this.cacheDir;
        ArrayList<StringBuilder> sbs = new ArrayList<StringBuilder>();
        // Only regular files are read. A file that fails to read is skipped, so the list can hold
        // fewer entries than the directory holds files.
        for (File f : root.listFiles()) {
            if (!f.isDirectory()) {
                try {
    				new StringBuilder().append("Reading file: ").append(f.getName()).toString();
                    BufferedReader reader = new BufferedReader(new FileReader(f));
                    StringBuilder sb = new StringBuilder();
                    try {
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                        }
                    } finally {
                        reader.close();
                    }
                    sbs.add(sb);
                } catch (Exception e) {
    				new StringBuilder().append("Problem reading file:").append(f.getName()).toString();
                    e.printStackTrace();
                }
            }
        }
		new StringBuilder().append("Returned ").append(sbs.size())
				.append(" entries.").toString();
        return sbs;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void printCacheStats() {
		ArrayList<StringBuilder> entries = getAllEntries();
		CacheSchema cacheSchema = CacheSchema.getCacheSchema();
				new StringBuilder().append(this.toString()).toString();
		new StringBuilder().append("Total Cache Entries = ")
				.append(entries.size()).toString();
		int counter = 1;
		long totalNumberOfChars = 0;
		for (StringBuilder doc : entries) {
			// The count includes the '\n' added per line by getAllEntries, so it can exceed the
			// bytes on disk.
			totalNumberOfChars += doc.length();
			new StringBuilder().append("Cache Entry: ").append(counter)
					.toString();
			cacheSchema.print(doc).toString();
			counter++;
		}
		new StringBuilder().append("Total Number Of Characters In Cache = ")
				.append(totalNumberOfChars).toString();
		long heapSize = Runtime.getRuntime().maxMemory();
		new StringBuilder().append("Max Heap Size = ").append(heapSize)
				.toString();
	}

	@Override
	public String toString() {
		String classAndMethodName = getClass().getName() + ">: ";
	    return " {<" + classAndMethodName
	           + "cacheName = " + name + "} ";
	}

	@Override
	public synchronized boolean update(String key, StringBuilder restResponse) {
		if (key == null)
			return false;
		// delete and add run under the same lock, so no other synchronized call sees the gap
		// between them. If add then fails, for example on empty content, the old entry is already
		// removed and false is returned.
		if (delete(key)) {
			return add(key, restResponse);
		} else {
			return false;
		}
	}
}
