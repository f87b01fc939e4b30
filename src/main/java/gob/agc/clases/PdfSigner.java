package gob.agc.clases;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.itextpdf.text.pdf.security.ExternalDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;

/**
 * Signs PDF files with the private key and certificate chain stored under one alias of the
 * inspector's keystore.
 */
public class PdfSigner
{
	private PrivateKey privateKey;
	private Certificate[] chain;
	private String provider;
	
	/**
	 * A wrong password or alias throws here, before any file is touched.
	 */
	public PdfSigner(KeyStore ks, char[] password, String alias) throws GeneralSecurityException
	{
		BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
		// addProvider does nothing when a provider with the same name is already registered.
		Security.addProvider(bouncyCastleProvider);
		provider = bouncyCastleProvider.getName();
		
		privateKey = (PrivateKey) ks.getKey(alias, password);
		chain = ks.getCertificateChain(alias);
	}
	
	/**
	 * Writes to dest a copy of src with a detached CMS signature (SHA-256) that carries the given
	 * reason. src is left unchanged, and dest is overwritten if it exists.
	 */
	public void sign(String src, String dest, String reason) throws IOException, DocumentException, GeneralSecurityException
	{
		PdfReader reader = new PdfReader(src);
		FileOutputStream os = new FileOutputStream(dest);
		
		try
		{
			PdfStamper stamper = PdfStamper.createSignature(reader, os, '\0');
			PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
			appearance.setReason(reason);
			
			ExternalDigest digest = new BouncyCastleDigest();
			ExternalSignature signature = new PrivateKeySignature(privateKey, DigestAlgorithms.SHA256, provider);
			MakeSignature.signDetached(appearance, digest, signature, chain, null, null, null, 0, MakeSignature.CryptoStandard.CMS);
		}
		finally
		{
			os.close();
			reader.close();
		}
	}
}
