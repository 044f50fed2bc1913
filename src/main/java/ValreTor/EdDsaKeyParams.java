package ValreTor;

/**
 * Class for encapsulating an ed25519 or ed448 SSH key
 */
class EdDsaKeyParams extends KeyParams{

	/**
	 * Constructor that creates an EdDsaKeyParams object using the data from the provided
	 * SshKeyBuilder object and the ed25519 key type.
	 * @param builder An SshKeyBuilder object representing the key.
	 * @param passphrase The passphrase (if any) associated with the key.
	 */
	public EdDsaKeyParams(SshKeyBuilder builder, String passphrase){
		// Type 3 is the value applyKey maps to "ssh-ed25519".
		this(builder, 3, passphrase);
	}
	
	/**
	 * Constructor that creates an EdDsaKeyParams object using the data from the provided
	 * SshKeyBuilder object and the given key type.
	 * @param builder An SshKeyBuilder object representing the key.
	 * @param type The key type.
	 * @param passphrase The passphrase (if any) associated with the key.
	 */
	public EdDsaKeyParams(SshKeyBuilder builder, int type, String passphrase){
		super(type, builder.getKeyName(), null, "", passphrase);
	}
	
	/**
	 * Sets the appropriate key values into the provided SshKeyBuilder object depending on the key type.
	 * @param key A PublicKeyData object with the key.
	 * @param builder An SshKeyBuilder object where the key and algorithm type need to be set.
	 */
	public static void applyKey (PublicKeyData key, SshKeyBuilder builder){
		// A null key or builder leaves the builder untouched.
		if(key == null || builder == null)
			return;
		
		// Only type 3 yields ed25519; every other type is labelled ed448.
		builder.setAlgorithmName((key.type == 3) ? "ssh-ed25519" : "ssh-ed448");
		builder.setKeyData(key.key);
	}
}
