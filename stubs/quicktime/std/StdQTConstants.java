/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * the constants the movie code uses (four-character codes as ints).
 */
package quicktime.std;

public interface StdQTConstants {
	int kMoviePlayer = 0x54564F44; // 'TVOD'
	int kQTFileTypeMovie = 0x4D6F6F56; // 'MooV'
	int createMovieFileDeleteCurFile = 0x80000000;
	int createMovieFileDontCreateResFile = 0x10000000;
	/** Sound data formats: signed big-endian, unsigned, signed little-endian. */
	int kTwosComplement = 0x74776F73; // 'twos'
	int kOffsetBinary = 0x72617720; // 'raw '
	int k16BitLittleEndianFormat = 0x736F7774; // 'sowt'
	int kPNGCodecType = 0x706E6720; // 'png '
	int kMusicComponentType = 0x6D757369; // 'musi'
}
