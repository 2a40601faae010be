/*
 * Holds one entry's data as a flat, mutable record: public strings, ints, nullable Boolean flags,
 * a tag list, a child list, an optional section list and a catalog reference, most paired with
 * accessors that read or write the field with no checks or conversion. Because every field is
 * public, callers can skip the accessors, and both routes share the same state. The two lists are
 * created empty with each instance and handed out by reference, so callers fill them in place. The
 * sections list and the catalog stay null until assigned. Section is the value type kept in that
 * list, again strings with accessors.
 */
package app.word.exercise;

import java.util.ArrayList;
import java.util.List;

public class FileEntry {

	public FileEntry() {
		super();
	}

	// ========================================== MEMBERS ================================================

	public ArrayList<String> tags = new ArrayList<String>();

	/**
	 * Created non-null with the instance, like tags, so callers can add to either without a null
	 * check, unless someone reassigns the public field to null.
	 */
	public ArrayList<WordItem2> children = new ArrayList<WordItem2>();

	/**
	 * Not derived from children: no code in this class updates it, so it stays 0 while children
	 * grows unless a caller assigns it directly.
	 */
	public int childCount = 0;
	

	/**
	 * These ints start at 0 and take any value with no range check, so a stored 0 cannot be told
	 * apart from a field that was never set.
	 */
	public int position = 0;
	public int level = 0;
	public int sortOrder = 0;
	public int rank = 0;
	public int depth = 0;
	public int count = 0;
	public String owner;
	public String folder;
	public String key;
	public String displayName;
	public String title;
	public String subtitle;
	public String description;
	public String tag;
	public String file;
	public String path;
	public String mime;
	/**
	 * Null until setSections runs. The list is kept by reference, so later changes the caller
	 * makes to it show up here.
	 */
	public List<Section> sections;
	public String genre;
	public String nickname;
	public String badge;
	public String tint;
	public String kind;
	public String text;
	/**
	 * These flags use the Boolean wrapper, so each has three states: null until set, then true or
	 * false. Unboxing a null getter result into a boolean, as in if (entry.getVisible()), throws
	 * NullPointerException.
	 */
	public Boolean visible;
	public Boolean hidden;
	public Boolean locked;
	public Boolean enabled;
	public String created;
	public String caption;
	public String provider;
	public String alias;
	public String note;
	public String summary;
	public String hint;
	public String author;
	public Boolean pinned;
	/**
	 * No setter exists for this field, so it can only be filled by assigning the public field.
	 */
	public Catalog catalog;
	public String headline;
	public String url;
	public String thumbnail;
	public String shortName;
	public String altName;
	public String ref;
	public String category;
	public String heading;
	public String link;
	public String label;
	/**
	 * Neither version nor revision has an accessor, so both are read and written only as public
	 * fields and default to 0.
	 */
	public int version;
	public int revision;

	public String getKey() {
		return key;
	}

	public String getCategory() {
		return category;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return position;
	}
	public String getTag() {
		return tag;
	}

	/**
	 * Returns the stored reference, or null if no list was ever set. Callers iterating it must
	 * handle that case.
	 */
	public List<Section> getSections() {
		return sections;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getTitle() {
		return title;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getHint() {
		return hint;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProvider() {
		return provider;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTint(String tint) {
		this.tint = tint;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Hands out the live list, not a copy: adding "x" through the returned list makes it part of
	 * this entry at once.
	 */
	public ArrayList<String> getTags() {
		return tags;
	}

	/**
	 * Same live-list behavior as getTags. The list is never resized or checked here, and
	 * childCount is not updated when it changes.
	 */
	public ArrayList<WordItem2> getChildren() {
		return children;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getBadge() {
		return badge;
	}

	public void setPinned(Boolean pinned) {
		this.pinned = pinned;
	}

	public String getFolder() {
		return folder;
	}

	/**
	 * Returns null for an entry whose visibility was never set, distinct from an explicit false.
	 */
	public Boolean getVisible() {
		return visible;
	}

	public String getPath() {
		return path;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getText() {
		return text;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public String getOwner() {
		return owner;
	}

	public String getNote() {
		return note;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public Boolean getLocked() {
		return locked;
	}

	public Boolean getPinned() {
		return pinned;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public String getAuthor() {
		return author;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTint() {
		return tint;
	}

	public String getKind() {
		return kind;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getCount() {
		return count;
	}

	public String getSummary() {
		return summary;
	}

	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return description;
	}

	public String getFile() {
		return file;
	}

	public String getMime() {
		return mime;
	}

	public String getCreated() {
		return created;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public int getRank() {
		return rank;
	}

	public String getUrl() {
		return url;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	/**
	 * The audio files of the textbook example sentences (wordlist3 column 23, textbook_audio),
	 * "\r\n"-separated like their URL bases in headline.
	 */
	public String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The word-group titles (wordlist3 column 28, wordgroup), "##"-separated in the order the
	 * wordgroup reply (141) lists the groups.
	 */
	public String audio;

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public static class Catalog {

		public Catalog() {
			super();
		}

		public Badge getBadge() {
			throw null;
		}

		public Tag getTag() {
			throw null;
		}

		public Item getItem() {
			throw null;
		}

		public Note getNote() {
			throw null;
		}

		public Label getLabel() {
			throw null;
		}

		public Stamp getStamp() {
			throw null;
		}

		public void load() {
			throw null;
		}

		public void loadVideo() {
			throw null;
		}

		public void play() {
			throw null;
		}

		public void playAudio() {
			throw null;
		}

		public void release() {
			throw null;
		}

		public String getName() {
			throw null;
		}

		public void pause() {
			throw null;
		}

		public void stop() {
			throw null;
		}

		public void reset() {
			throw null;
		}

		public void playMaleAudio() {
			throw null;
		}

		public void playFemaleAudio() {
			throw null;
		}

		public String getValue() {
			throw null;
		}

		public static class Label {

			public Label() {
				super();
			}

		}

		public static class Note {

			public Note() {
				super();
			}

		}

		public static class Stamp {

			public Stamp() {
				super();
			}

		}

		public static class Badge {

			public Badge() {
				super();
			}

		}

		public static class Item {

			public Item() {
				super();
			}

		}

		public static class Tag {

			public Tag() {
				super();
			}
		}

		// Media calls of the word pages (WordDetailFragment2, WordReadFragment, WordSpellFragment),
		// reached only when a catalog is set, which nothing does.
		public void loadImage() {
			throw null;
		}

		public void loadSentenceAudio() {
			throw null;
		}

		public void loadSentenceAudioFallback() {
			throw null;
		}

		public void playFirstAudio() {
			throw null;
		}

		public void playSecondAudio() {
			throw null;
		}

		public void replay() {
			throw null;
		}

		public void resolve() {
			throw null;
		}
	}

	/**
	 * Holds all of its values, including offset, limit, start and end, as strings. No parsing or
	 * ordering check exists, so a start after end or a non-numeric limit is stored as given.
	 */
	public static class Section {

		public Section() {
			super();
		}

		/**
		 * Stores the raw string. Any numeric meaning, such as reading "10" as a count, is left to
		 * the code that reads it back.
		 */
		public void setLimit(String limit) {
			this.limit = limit;
		}

		public void setOffset(String offset) {
			this.offset = offset;
		}

		public String getOffset() {
			return offset;
		}

		public void setEnd(String end) {
			this.end = end;
		}

		public String getEnd() {
			return end;
		}

		// Accepts the value but stores nothing.
		public void resetSpan(String target) {
		}

		// Accepts the value but stores nothing.
		public void resetLimit(String target) {
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getValue() {
			return value;
		}

		public void setFirst(String first) {
			this.first = first;
		}

		public String getLast() {
			return last;
		}

		public String getLabel() {
			return label;
		}

		public String getStart() {
			return start;
		}

		public String getFirst() {
			return first;
		}

		// Accepts the value but stores nothing.
		public void resetValue(String target) {
		}

		public String getLimit() {
			return limit;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setStart(String start) {
			this.start = start;
		}

		public void setLast(String last) {
			this.last = last;
		}

		// The learner's answer (the index picked), kept with the exercise.
		public void setAnswer(String answer) {
			// There is no getter for answer, so it is read back only through the public field.
			this.answer = answer;
		}

		public String label;
		public String value;
		public String hint;
		public String start;
		public String end;
		public String first;
		public String last;
		public String offset;
		public String limit;
		/**
		 * No setter writes span, and resetSpan leaves it untouched, so it stays null unless a
		 * caller assigns the field directly.
		 */
		public String span;
		public String answer;
	}
}
