-- Stand-in for BDDC's data: BDDC, the maker's other program, writes these rows and this program only reads them.
-- Loaded after src/main/resources/sql/schema.sql and seed.sql (account 1 is seed's admin).
-- Dossiers 1 and 2 have sites and an awarded tranche (STATES_RDC 7) and no commande yet, so their
-- sites show on the dashboard; dossier 3 has an awarded tranche and no site.

-- Lists by family: societies, dossier states, tranche states, client business and states.
INSERT INTO pupitre.bddc_definitions (FAMILLY, ID, NAME) VALUES
	('SOC_NAME', 1, 'Sondefor'),
	('SOC_NAME', 2, 'SBF'),
	('STATES', 1, 'En étude'),
	('STATES', 2, 'Gagné'),
	('STATES_RDC', 1, 'En cours'),
	('STATES_RDC', 7, 'Adjugé'),
	('BUSINESS', 1, 'Entreprise générale'),
	('BUSINESS', 2, 'Maître d''ouvrage public'),
	('CLIENT_FEELING_STATE', 1, 'Bon'),
	('CLIENT_PAYMENT_STATE', 1, 'Bon payeur');

INSERT INTO pupitre.bddc_clients (client_id, COMPANY, BUSINESS_ID, STANDARD_ID, STREET1, STREET2, STREET3, ZIPCODE, CITY,
		SIRET_NUMBER, TVA_NUMBER, FACTOR_ORGANISM, FACTOR_NUMBER, FACTOR_RIB_NUMBER, CAUTION_ORGANISM, CAUTION_SUM,
		CAUTION_DATE, CAUTION_COMMENT, FEELING_STATE_ID, FEELING_STATE_COMMENT, FEELING_STATE_DATE,
		PAYMENT_STATE_ID, PAYMENT_STATE_COMMENT, PAYMENT_STATE_DATE) VALUES
	(1, 'BATI CONSTRUCTION', 1, 0, '12 rue des Artisans', '', '', '69003', 'LYON',
		'12345678900012', 'FR12123456789', '', '', '', '', 0,
		NULL, '', 1, '', '2025-01-06', 1, '', '2025-01-06'),
	(2, 'COMMUNE DE VILLEFRANCHE', 2, 0, 'Place de l''Hôtel de Ville', '', '', '69400', 'VILLEFRANCHE-SUR-SAONE',
		'21690264000017', '', '', '', '', '', 0,
		NULL, '', 1, '', '2025-01-06', 1, '', '2025-01-06');

INSERT INTO pupitre.bddc_dossiers (DOSSIER_ID, YEAR, NUMBER, LOCALISATION, NAME, DESCRIPTION, STATE_ID, STATE_DATE,
		STREET1, STREET2, STREET3, ZIPCODE, CITY, DEPT, ARCHIVE_NUMBER, DIRECTORY) VALUES
	(1, 2025, 101, 'LYON 3E', 'Parking Part-Dieu', 'Parois et fondations profondes', 2, '2025-01-15',
		'40 boulevard Vivier-Merle', '', '', '69003', 'LYON', '69', '', 'S:\\Dossiers\\2025\\2025.101'),
	(2, 2025, 102, 'VILLEFRANCHE', 'Groupe scolaire', 'Micropieux', 2, '2025-02-03',
		'Rue de la Paix', '', '', '69400', 'VILLEFRANCHE-SUR-SAONE', '69', '', 'S:\\Dossiers\\2025\\2025.102'),
	(3, 2025, 103, 'VILLEURBANNE', 'Immeuble de bureaux', 'Sondages', 2, '2025-03-10',
		'5 cours Emile Zola', '', '', '69100', 'VILLEURBANNE', '69', '', 'S:\\Dossiers\\2025\\2025.103');

-- Clients consulted on each dossier.
INSERT INTO pupitre.bddc_rdmo (RDMO_ID, DOSSIER_ID, CLIENT_ID, TYPE_ID) VALUES
	(1, 1, 1, 1),
	(2, 1, 2, 1),
	(3, 2, 2, 1),
	(4, 3, 1, 1);

-- Tranches: awarded (7) to a client for a society, one still open (1).
INSERT INTO pupitre.bddc_rdc (RDC_ID, SOC_ID, DOSSIER_ID, CLIENT_ID, STATE_ID, EXPECTED_DATE, RELAUNCH_DATE) VALUES
	(1, 1, 1, 1, 7, '2025-02-01', '2025-01-20 09:00:00'),
	(2, 1, 1, 2, 1, '2025-02-01', '2025-01-20 09:00:00'),
	(3, 2, 2, 2, 7, '2025-03-01', '2025-02-10 09:00:00'),
	(4, 1, 3, 1, 7, '2025-04-01', '2025-03-15 09:00:00');

INSERT INTO pupitre.bddc_rdc_commandes (RDC_COMMANDE_ID, RDC_ID, AMOUNT, TECHNIC_ID, MARGIN, TOTAL_DURATION, CONCRETE_VOLUME,
		EXPECTED_START_DATE, MACHINE, RISK_ID, RESPONSIBLE_ID, WRITE_BY, WRITE_DATE) VALUES
	(1, 1, 185000, 1, 0.25, 30, 420, '2025-03-03', 'Foreuse', 1, 1, 1, '2025-01-22'),
	(2, 3, 64000, 3, 0.2, 12, 60, '2025-04-07', 'Micropieux', 1, 1, 1, '2025-02-12'),
	(3, 4, 18000, 4, 0.3, 5, 0, '2025-05-05', 'Carottier', 1, 1, 1, '2025-03-17');

-- Sites (RESPONSIBLE: sig.ACCOUNT) and their jobs (MACHINE_TYPE_ID 1 TC, 2 FT, 3 MP, 4 K).
INSERT INTO pupitre.construction_sites (CONSTRUCTION_SITE_ID, REFERENCE_NUMBER, ESTIMATED_START_DATE, RESPONSIBLE, BDDC_DOSSIER_ID) VALUES
	(1, '2025.101-1', '2025-03-03', 1, 1),
	(2, '2025.101-2', '2025-05-12', 1, 1),
	(3, '2025.102-1', '2025-04-07', 1, 2);

INSERT INTO pupitre.construction_jobs (CONSTRUCTION_JOB_ID, ESTIMATED_START_DATE, ESTIMATED_DURATION, CONFIDENCE_LEVEL,
		CONFIRMED_DURATION, DESCRIPTION, CONSTRUCTION_SITE_ID, MACHINE_TYPE_ID, MAHCINE_TYPE, JOB_ACTION_ID) VALUES
	(1, '2025-03-03', 15, 1, 15, 'Pieux forés', 1, 1, 'TC', 1),
	(2, '2025-03-24', 10, 1, 10, 'Parois', 1, 2, 'FT', 1),
	(3, '2025-05-12', 8, 1, 8, 'Pieux forés', 2, 1, 'TC', 1),
	(4, '2025-04-07', 12, 1, 12, 'Micropieux', 3, 3, 'MP', 1);

-- Vignettes of site 1: 44 market signature, 130 DOE, 132 DGD.
INSERT INTO pupitre.bddc_rsv (RSV_ID, CONSTRUCTION_SITE_ID, VIGNETTE_ID, THEME_ID, RESPONSE_ID, VIGNETTE_COLOR) VALUES
	(1, 1, 44, 2, 1, 'orange'),
	(2, 1, 130, 4, 1, 'red'),
	(3, 1, 132, 4, 1, 'red');
