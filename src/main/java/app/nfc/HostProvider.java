package app.nfc;

// Hands the Beam callback the activity whose book it sends (see app.beam.HostHolder).
public interface HostProvider {
}
