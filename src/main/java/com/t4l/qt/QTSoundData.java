package com.t4l.qt;

import com.t4l.animation.DummyAnimation;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioTrack;
import com.t4l.error.ErrorManager;
import com.t4l.io.FileManager;
import com.t4l.io.MiscIO;
import com.t4l.io.SuffixFileFilter;
import com.t4l.prefs.PreferenceManager;
import com.zbric.audio.CombinedAudioInputStream;
import com.zbric.audio.SilentAudioInputStream;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.MediaSample;
import quicktime.std.movies.media.MusicMedia;
import quicktime.std.movies.media.SampleDescription;
import quicktime.std.movies.media.SoundDescription;
import quicktime.std.movies.media.SoundMedia;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.util.QTHandle;

/**
 * A copy of raw sample data from a QuickTime sound or music track, which can
 * be pasted into a movie at a given time.
 */
public class QTSoundData implements StdQTConstants {

    /**
     * Type codes stored in type; addToMovie picks SoundMedia or MusicMedia from them and throws
     * QTException for any other value.
     */
    public static final int TYPE_SOUND = 0;
    public static final int TYPE_MUSIC = 1;
    
    int type;
    
    /**
     * One copied media sample: the raw data handle plus the timing, count and flags that addSample
     * needs to re-add it unchanged in another movie.
     */
    class QTSampleCopy {
        QTHandle data;
        SampleDescription description;
        int flags;
        int duration;
        int time;
        int numberOfSamples;

        
        /**
         * The copy owns the native data and description, so both are released when it is garbage
         * collected.
         */
        @Override
        protected void finalize() {
            
            try {
                data.disposeQTObject();
                description.disposeQTObject();
            } catch (QTException e) {
                ErrorManager.println(e);
            }            
        }
        
        
        public QTSampleCopy(MediaSample ms, SampleDescription desc) {
            
            description = desc;
            data = ms.data;
            duration = ms.duration;
            flags = ms.flags;
            time = ms.time;
            numberOfSamples = ms.numberOfSamples;
        }
    }

    
    /**
     * Samples in media order, each starting where the previous one ended, with times and durations
     * in timeScale units.
     */
    QTSampleCopy[] sample;
    int timeScale;
    
    /**
     * Read the samples of the given sound or music media.
     *
     * @param   sndMedia    The source media
     */
    public QTSoundData(Media sndMedia) throws QTException {
        
        assign(sndMedia);
    }
    
   
    /**
     * Reads the file as a movie and keeps its sound or music track.
     */
    public QTSoundData(File soundMovieFile) throws IOException, QTException {
        
        this( MiscQT.readMovie(soundMovieFile) );
    }
    
    
    /**
     * read the sound or music tracks from a movie
     *
     * @param   movie       The movie to read from
     */
    public QTSoundData(Movie movie) throws IOException, QTException {
        
        // If the movie has several sound or music tracks, each assign replaces the previous one's
        // samples, so the last such track is the one kept.
        Media[] tracks = new Media[movie.getTrackCount()];
        for (int trackCtr=0;trackCtr < tracks.length;trackCtr++) {
            
            // QuickTime track indices start at 1, so the index is offset by one.
            tracks[trackCtr] = movie.getIndTrack(trackCtr+1).getMedia();
            
            if (tracks[trackCtr] instanceof SoundMedia ||
                tracks[trackCtr] instanceof MusicMedia ) {
                
                assign( tracks[trackCtr] );
            }
        }
    }
     
    
    private void assign(Media sndMedia) throws QTException {
        
        timeScale = sndMedia.getTimeScale();
        
        SampleDescription desc = null;
        QTSampleCopy sampleCopy;    
        int sampleCtr=0;
        int sampleTime=0;
        int numSamples=0;
        
        Vector<QTSampleCopy> sampleVec = new Vector<QTSampleCopy>();
        
        // sampleCtr counts media samples consumed. The loop ends once every sample is covered by a
        // copied chunk.
        while (sampleCtr < sndMedia.getSampleCount()) {
            
            if (sndMedia instanceof SoundMedia) {
                type = TYPE_SOUND;
                // Description index 1 is used for every chunk, so all chunks share the media's
                // first description.
                desc = ((SoundMedia)sndMedia).getSoundDescription(1);
            } else if (sndMedia instanceof MusicMedia) {
                type = TYPE_MUSIC;
                desc = ((MusicMedia)sndMedia).getMusicDescription(1);
            }
            
            // Each read starts at sampleTime, the end of the previous chunk. For music this walks
            // the media chunk by chunk with no gaps or overlaps.
            sampleCopy = new QTSampleCopy(
                    sndMedia.getSample(
                        Integer.MAX_VALUE,
                        sampleTime,
                        sndMedia.getSampleCount()
                    ),
                    desc
            );
            sampleVec.add(sampleCopy);
        
            numSamples++;
            sampleTime = sampleCopy.time + sampleCopy.duration;
            sampleCtr+=sampleCopy.numberOfSamples;
            
            // Sound media is copied as a single sample covering all of it
            if (type == TYPE_SOUND) {
                // Pushing sampleCtr to the total ends the loop after this first read.
                sampleCopy.numberOfSamples = sndMedia.getSampleCount();
                sampleCtr = sndMedia.getSampleCount();
            }
        }
        
        sample = new QTSampleCopy[sampleVec.size()];
        sample =
            sampleVec.toArray(sample);
    }
    
    
    /**
     * Paste an audio movie into a movie at a given time.
     *
     * @param   theMovie        The movie to append to
     * @param   timeSeconds     The number of seconds from start to paste the sound
     * @param   speed           A playback rate multiplier; 1=normal.
     * @param   soundTrack      A track to append to; if null, creates new
     *
     * @return                  The (possibly newly created) track with the sound,
     *                          or null if nothing was inserted
     */
    public Track addToMovie(Movie theMovie, double timeSeconds, double maxDuration, float speed, 
                            Track soundTrack, boolean truncateLength, float volume) 
                             throws QTException {
        
        
        if (soundTrack == null) {
            soundTrack = theMovie.addTrack(0, 0, volume);
        }
        
        Media theMedia;
        
        if (type == TYPE_SOUND) {
            
            // The sample rate is rounded to the nearest integer and becomes the media time scale,
            // so a duration in this media is a count of sound samples. For example, 22049.6 Hz
            // gives a scale of 22050.
            int sampleRate = 
                (int)(
                    ((SoundDescription)sample[0].description).getSampleRate()+0.5F
                    );
                
            theMedia = new SoundMedia(soundTrack, sampleRate);
            
        } else if (type == TYPE_MUSIC) {
            // Music keeps the source time scale, so the copied durations keep their meaning.
            theMedia = new MusicMedia(soundTrack, timeScale);
        } else {
            throw new QTException("Unsupported data type.");
        }
        
        theMedia.beginEdits();
        int offset = 0;
        for (int i=0;i < sample.length;i++) {
            theMedia.addSample(
                sample[i].data,
                offset, 
                sample[i].data.getSize(),
                sample[i].duration,
                sample[i].description,
                sample[i].numberOfSamples,
                sample[i].flags
            );
            offset=0;
        }
        theMedia.endEdits();
        
        // Seconds are converted to movie units and rounded. For example, 1.5 s at a movie scale of
        // 600 gives 900.
        int trackStartTime = (int)(timeSeconds * theMovie.getTimeScale() + 0.5);
        int mediaTime = 0;
        int mediaDuration;
        
        // A negative maxDuration means the whole of the pasted media.
        if (maxDuration < 0) {
            maxDuration = (float)theMedia.getDuration() / (float)theMedia.getTimeScale();
        }
        
        // Clip to the movie time left after timeSeconds, and never go below zero. A paste at or
        // past the movie's end ends up with zero length.
        if (truncateLength) {
            double movDuration = (float)theMovie.getDuration() / (float)theMovie.getTimeScale();
            movDuration -= timeSeconds;
            maxDuration = Math.min(maxDuration, movDuration);
            maxDuration = Math.max(0, maxDuration);
        }

        // The media length is scaled by speed because insertMedia plays it at that rate. For
        // example, 2 s on the track at 44100 Hz and speed 2 needs 176400 media units, which is 4 s
        // of sound played in 2 s.
        mediaDuration = (int)(
                            maxDuration
                            * theMedia.getTimeScale() * speed + 0.5
                         );
        // A negative result, as from a negative speed, falls back to the whole media.
        if (mediaDuration < 0) mediaDuration = theMedia.getDuration();

        // The media can't supply more than its own duration.
        mediaDuration = Math.min(mediaDuration, theMedia.getDuration());
        if (mediaDuration <= 0) return null;
        soundTrack.insertMedia(
            trackStartTime, 
            mediaTime,
            mediaDuration,
            speed
        );
        
        return soundTrack;
    }

   
    /**
     * Wav files with the same PCM format and an unchanged duration, none of
     * them overlapping, are spliced together, with silence in the gaps, into one temp wav that is
     * added to the movie. The merged entries are set to null in the array.
     */
    private static void addFlattenedWavToMovie(AudioEntry[] audio, Movie theMovie) {
        
        // sorted by start time
        class WavSound implements Comparable <WavSound> {
            AudioEntry audio;
            AudioFormat format;
            
            WavSound(AudioEntry audio, AudioFormat format) {
                this.audio = audio;
                this.format = format;
            }
            
            /**
             * Entries with equal start times compare as equal. The TreeSet then keeps only the
             * first, and the others stay in the array to be added on their own.
             */
            public int compareTo(WavSound c) {
                if (audio.getStartTime() < c.audio.getStartTime()) return -1;
                if (audio.getStartTime() > c.audio.getStartTime()) return 1;
                return 0;
            }
            
            public String toString() {
                return "WavSound[ file="+audio.getFile().getName()+
                    " name=\""+audio.getName()+"\" " +
                    "startTime="+audio.getStartTime()+" "
                    +"duration="+audio.getDuration()+"]";
            }
        }
        // Keyed by the AudioFormat's string form, so only files whose formats print identically
        // are merged together.
        Map<String, Set<WavSound>> wavs = 
            new HashMap<String, Set<WavSound>>();
        SuffixFileFilter wavFilter = new SuffixFileFilter("wav");
        
        
        for (int i=0;i < audio.length;i++) {
            try {
                AudioEntry entry = audio[i];
                File file = entry.getFile();
                if (!wavFilter.accept(file)) continue;
                AudioFileFormat audioFormat = AudioSystem.getAudioFileFormat(file);
                
                if (audioFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_SIGNED &&
                    audioFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED) continue;
                
                String formatString = audioFormat.getFormat().toString();
                Set<WavSound> matchAudio = wavs.get(formatString);
                if (matchAudio == null) {
                    matchAudio = new TreeSet<WavSound>();
                    wavs.put(formatString, matchAudio);
                }
                
                // Only unstretched entries are merged, meaning a duration within 1 ms of the
                // natural length. Stretched entries stay in the array and are added at their own
                // speed.
                if (Math.abs(entry.getNaturalDuration() - entry.getDuration()) < 1e-3) {                    
                    matchAudio.add(new WavSound(entry, audioFormat.getFormat()));
                }
                
            } catch (Exception ex) {
                ErrorManager.println(ex);
                continue;
            }
        }
        
        Iterator<String> iter = wavs.keySet().iterator();
        while (iter.hasNext()) {
            
            String formatString = iter.next();
            Set<WavSound> matchAudioSet = wavs.get(formatString);
            WavSound[] matchAudio = matchAudioSet.toArray(
                new WavSound[matchAudioSet.size()]
            );
            // A format with a single file has nothing to splice.
            if (matchAudio.length <= 1) continue;
            // Sounds that overlap can't follow one another in one file, so their format is left
            // to be added sound by sound.
            boolean overlap = false;
            for (int i=0;i < matchAudio.length-1;i++) {
                if (matchAudio[i].audio.getStartTime() + matchAudio[i].audio.getDuration() >
                    matchAudio[i+1].audio.getStartTime()) overlap = true;
            }
            if (overlap) continue;
            
            AudioInputStream audioInput = null;
            try {
                AudioFormat format = matchAudio[0].format;
                for (int i=0;i < matchAudio.length;i++) {
                    AudioInputStream newAudio = 
                        AudioSystem.getAudioInputStream( matchAudio[i].audio.getFile() );
                    if (audioInput == null) {
                        audioInput = newAudio;
                    } else {
                        audioInput = new CombinedAudioInputStream(audioInput, newAudio);
                    }
                    
                    if (i < matchAudio.length-1) {
                        double startTime = 
                            matchAudio[i].audio.getStartTime() + matchAudio[i].audio.getDuration();
                        double nextStartTime = 
                            matchAudio[i+1].audio.getStartTime();
                       
                        // Silence is inserted only for positive gaps. When sounds touch, the
                        // next file follows the previous one directly.
                        double gapSeconds = (nextStartTime - startTime);
                        if (gapSeconds > 0) {
                            // The gap in seconds times the sample rate gives the silence length.
                            // For example, 0.5 s at 44100 Hz gives 22050.
                            int silenceSamples = (int)(gapSeconds * format.getSampleRate());
                            audioInput = new CombinedAudioInputStream(
                                audioInput,
                                new SilentAudioInputStream(
                                    format, silenceSamples
                                )
                            );
                        }
                    }
                }
                
                File mergedFile = FileManager.createTempFile(
                    -1, null, 
                    "masterAudio", ".wav",
                    true
                );
                AudioSystem.write(audioInput, AudioFileFormat.Type.WAVE, mergedFile);
                AudioEntry mergedEntry = new AudioEntry(mergedFile);
                mergedEntry.setStartTime( matchAudio[0].audio.getStartTime() );
                
                System.out.println("QTSoundData: flattened "+matchAudio.length+
                    " sounds to: "+mergedFile.getAbsolutePath());
                System.out.println("("+format+")");

                // The merged wav is always clipped to the movie's length and is not filtered by
                // data type.
                addAudioEntryToMovie(mergedEntry, theMovie, true, null);
                
                // Clear these from the array, so they don't get added again
                int ctr = 0;
                // Entries are cleared only after the merge was added. If an exception occurs
                // before this point, they remain in the array and are added one by one. Matching
                // uses identity, not equality.
                for (int i=0;i < matchAudio.length;i++) {
                    // Verify that these exist in the original array
                    for (int h=0;h < audio.length;h++) {
                        if (matchAudio[i].audio == audio[h]) {
                            ctr++;
                            audio[h] = null;
                        }
                    }
                }
                System.out.println("(verified: "+ctr+" sounds eliminated)");
                
            } catch (Exception ex) {
                ErrorManager.println(ex);
            } finally {
                // closes every wav opened for this format
                try {
                    if (audioInput != null) audioInput.close();
                } catch (IOException ex) {
                    ErrorManager.println(ex);
                }
            }
        }
    }
    
    
    /**
     * Output a sound track to a movie.
     * @param soundTrack        An audio track to output; all valid audio
     *                          entries will be added into the movie
     * @param theMovie          A movie to add the sound to
     * @param truncateToMovieLength     If true, won't add sound past the duration
     *                                  of the movie.
     * @param audioType         Only output entries if their data type matches
     */
    public static void addAudioTrackToMovie(AudioTrack soundTrack, Movie theMovie,
                                            boolean truncateToMovieLength, String audioType) 
                            throws QTException, IOException {
    
        if (soundTrack == null) return;
        
        AudioEntry[] audio = new AudioEntry[soundTrack.getAudioEntryCount()];
        for (int i=0;i < audio.length;i++) {
            audio[i] = soundTrack.getAudioEntry(i);
        }
        
        // Flattening happens only when roaming preferences exist, and the setting defaults to on.
        if (PreferenceManager.roaming != null &&
            PreferenceManager.roaming.getBoolean("QTSoundData.flattenWavs", true)) {
            addFlattenedWavToMovie(audio, theMovie);
        }
        
        for (int i=0;i < audio.length;i++) {
            
            AudioEntry entry = audio[i];
            if (entry == null) continue;
            // Entries starting at or after the movie's end are skipped.
            if (entry.getStartTime() >= (double)theMovie.getDuration() / 
                                        (double)theMovie.getTimeScale()) continue;
            
            if (entry.getDuration() <= 0) continue;
            
            addAudioEntryToMovie(entry, theMovie, truncateToMovieLength, audioType);
        }
    }
    
   
    /**
     * Output an audio entry to a movie.
     */
    public static void addAudioEntryToMovie(AudioEntry entry, Movie theMovie,
        boolean truncateToMovieLength, String audioType) 
        throws QTException, IOException {
     
        if (entry == null) return;
         
        if (entry.getDuration() <= 0 || entry.getNaturalDuration() <= 0) {
            System.out.println("Audio export: skipping "+
                entry.getName()+" with duration "+
                " "+entry.getDuration() + "/" + entry.getNaturalDuration() ); 
            return;
        }
        if (audioType != null) {
            if (!audioType.equalsIgnoreCase( entry.getDataType() )) return;
        }
        
        Track outTrack = null;
        File audioFile = entry.getFile();
        String type = MiscIO.getSuffix(audioFile).toLowerCase();
        
        // Convert anything that isn't a movie or MIDI file
        if (entry.getDataType() != "music" && 
            (type == null || type.length()==0 || !( 
                        type.equals("mov") ||
                        type.equals("moov") || 
                        type.equalsIgnoreCase("mid") ||
                        type.equalsIgnoreCase("midi"))
            )) {
            try {
                audioFile = convertAudioFile(audioFile);
            } catch (Exception ex) {
                System.err.println("Audio export: skipping "+entry.getName()+" "
                            +"due to error.");
                ErrorManager.println(ex);
                return; // skip this entry entirely
            }
        }

        double timeStart = entry.getStartTime();
        Movie audioMovie = MiscQT.readMovie(audioFile);
        Movie readMovie = audioMovie;
        double timeDuration = entry.getDuration();
        
         // 0-based time start; sound starts before time elapsed
        double readTime = timeStart;
        // A negative start means the sound began before time 0. Only the tail after time 0 is
        // kept. For example, a 5 s sound starting at -2 s leaves a 3 s tail. At a movie scale of
        // 600 that is 1800 units, selected from 3000-1800=1200.
        if (timeStart < 0) {
            double newStartTime = entry.getNaturalDuration() + timeStart;
            
            // keep only the tail of the sound that falls after time 0
            int newStart = (int)(newStartTime * audioMovie.getTimeScale());
            
            audioMovie.setSelection(audioMovie.getDuration() - newStart, newStart);
            readMovie = audioMovie.copySelection();
            timeDuration = newStartTime;
            readTime = 0;
        }
        
        
        QTSoundData soundData = new QTSoundData(readMovie);
        double movieDuration = (double)theMovie.getDuration() / (double)theMovie.getTimeScale();
        // Natural length divided by placed length gives the playback rate. For example, a 10 s
        // sound placed over 5 s plays at speed 2.
        float speed = (float)entry.getNaturalDuration() / (float)entry.getDuration();
        // For a looping entry the duration is the total loop span, not a stretch, so the sound
        // plays at normal rate.
        if (entry.isLooping()) speed = 1f;
        if (truncateToMovieLength) {
            timeDuration = Math.min(timeDuration, movieDuration - timeStart);
        }
        
        // The paste is always clipped at the movie's end, whatever truncateToMovieLength is.
        outTrack = soundData.addToMovie(theMovie, readTime, timeDuration, 
            speed, outTrack, true, entry.getVolume());
        
        // Repeat the sound every natural duration until the entry or movie ends
        if (entry.isLooping()) {
            
            timeStart += entry.getNaturalDuration();
            
            while (timeStart < entry.getStartTime() + entry.getDuration() && timeStart < movieDuration) {
                
                // Each repeat goes into a new track.
                outTrack = null;
                if (readMovie != audioMovie) {
                    // the first pass only used a truncated copy; loops
                    // use the whole sound
                    readMovie.disposeQTObject();
                    readMovie = audioMovie;
                    soundData = new QTSoundData(readMovie);
                    timeDuration = entry.getDuration();
                    if (truncateToMovieLength) {
                        timeDuration = Math.min(timeDuration, movieDuration-timeStart);
                    }
                }
                
                // addToMovie caps each pass at the media's own duration, so each repeat is at most
                // one natural length of sound, and the last pass ends with the entry.
                outTrack = soundData.addToMovie(theMovie, timeStart, 
                    Math.min(timeDuration, entry.getStartTime() + entry.getDuration() - timeStart),
                    speed, outTrack, true, entry.getVolume());
                
                timeStart += entry.getNaturalDuration();
            }
        }
        
        if (readMovie != audioMovie) {
            readMovie.disposeQTObject();
        }
        audioMovie.disposeQTObject();
        
        // Only a converted temp file differs from the entry's file. A wav or movie returned
        // unchanged is never deleted.
        if (!audioFile.equals(entry.getFile())) {
            audioFile.delete();  // was a temp file, delete it
        }
    }         
                
        
    
    /**
     * Convert an audio file to a QuickTime movie.  The new file will be a temp file.
     * If the file is a wav, the original file is returned.
     */
    public static File convertAudioFile(File inputFile) throws Exception {
        
        String type = MiscIO.getFileType(inputFile, true);
        // A wav is returned as is, so no temp file is made for it.
        if (type.equals("wav")) return inputFile;
        
        Movie movie = MiscQT.readMovie(inputFile);
        
        final QTFile out = MiscQT.createTempFile("mov");
        
        MovieExporter exporter = new MovieExporter(StdQTConstants.kQTFileTypeMovie);

        MiscQT.convertMovie(out, movie, null, exporter, null);
        movie.disposeQTObject();
        
        return out;
    }
            
    
    
    public static AudioEntry mergeAudioEntries(AudioEntry[] entries, String quality) {
        
        try {
            File outputFile = FileManager.createTempFile(-1, null, "audio", "MOV", true);
            // The sounds keep their own start times inside the merged movie, so it starts at 0.
            double startTime = 0;
            
            // Create a movie with a dummy video track
            QTFile qtFile = MiscQT.getQTFile(outputFile, true);
            // The first temp file only holds the working movie. The result is exported to a second
            // temp file.
            Movie m = Movie.createMovieFile( 
                    qtFile,
                    StdQTConstants.kMoviePlayer,
                    StdQTConstants.createMovieFileDeleteCurFile |
                            StdQTConstants.createMovieFileDontCreateResFile
            );
            
            DummyAnimation dummy = new DummyAnimation();
            // Added audio is clipped to the movie's duration, so the dummy video track is what
            // gives the movie a length for sound to fill.
            QTVideoData.addVideoTrack(m, dummy, null, new Vector());
            m.setActive(true);
            
            for (int i=0;i < entries.length;i++) {
                // Entries are added without truncation to the movie's length and without type
                // filtering.
                addAudioEntryToMovie(entries[i], m, false, null);
            }
            
            MovieExporter exporter = new MovieExporter(StdQTConstants.kQTFileTypeMovie);
            outputFile = FileManager.createTempFile(-1, null, "audio", "mov", true);
            QTFile qtOutFile = MiscQT.getQTFile(outputFile, false);
            MiscQT.convertMovie(qtOutFile, m, null, exporter, null);
            m.disposeQTObject();
            
            AudioEntry entry = new AudioEntry(qtOutFile);
            entry.setStartTime(startTime);
            return entry;
        } catch (Exception ex) {
            // Any failure returns null instead of a partial entry.
            ex.printStackTrace();
        }
        
        return null;
    }
    
    
    
}
